/*
 * Hosts the home screen: four fragments (camera permission, scan, history, create) share one
 * container, and page codes -1, 1, 2 and 4 pick which one is visible. initViews runs app, SDK,
 * purchase and ad startup. initData reads the camera permission and opens either the scan page or
 * the permission page plus a permission request. The tab clicks, the back key and activity results
 * all route through showPage and switchTab. onKeyDown tries a rating dialog, a scan-tips dialog
 * and an exit-ad bottom sheet in turn before the default back handling runs.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page;

import logging.ErrorLogger;

import permission.PermissionHelper;
import permission.PermissionCallback;

import callback.ConfirmListener;

import app.ads2.AdHelper;
import app.ads2.PurchaseManager;
import app.base.BaseActivity;
import app.config.AdConfig;
import app.config.AppPrefs;
import app.dialog.ActionDialogs;
import app.dialog.BottomSheets;
import app.dialog.InputDialogs;
import app.scan.CameraPermissionFragment;
import app.scan.ScanFragment;
import app.scan2.Analytics;
import app.scan2.ConsentManager;
import app.scan2.PermissionDenyCallback;
import app.scan2.PermissionRequests;
import app.scan2.ScanSettings;

import ads.banner2.ResultBannerAd;
import resultbanner.ResultBannerHelper;

import banner.BannerLifecycle;
import banner.BannerManager;
import banner.BannerPauser;
import toast.ToastHelper;
import exitad.ExitAdHelper;
import launcher.ActivityLauncher;
import history2.HistoryFragment;
import startup.AppInitializer;
import feedback.ExitDialog;
import sdk.SdkInitializer;
import picker.ImagePicker;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.RateUsDialog;
import app.log.Logs;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R;
import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.CreateMenuFragment;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.CreateResultActivity;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.kind.CreateKindActivity;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.scan.ScanAlbumActivity;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.scan.result.ScanResultActivity;

public class MainActivity extends BaseActivity {
    /**
     * Read only in the denial callback: when true, a plain denial opens the action dialog; when
     * false, it only turns off the permission fragment's hint.
     */
    public boolean showRationale = true;
    private ExitDialog exitDialog;
    private TextView leftLabel;
    private TextView rightLabel;
    private ImageView leftIcon;
    private ImageView rightIcon;
    /**
     * Holds the exit-ad bottom sheet. It is dismissed in onResume when the exit ad is no longer
     * ready, and in onDestroy.
     */
    private Dialog dialog;
    /**
     * Refreshed 3000 ms after each onResume. When true, the rate-us dialog after an album scan is
     * skipped.
     */
    private boolean consentGiven = false; // 是否已授权
    private ExitAdHelper exitAdHelper; // 退出广告帮助类
    private boolean hasCameraPermission = false; // 是否有相机权限
    /**
     * showPage sets this even when page 1 cannot be shown for lack of permission, so it can be 1
     * while no scan fragment is visible.
     */
    private int currentPage = 1; // 当前页面
    private ScanFragment scanFragment; // 扫描页面
    private HistoryFragment historyFragment; // 历史记录页面
    private CreateMenuFragment createFragment; // 创建页面
    private CameraPermissionFragment permissionFragment; // 相机权限页面
    /**
     * Tied to the main looper; its pending refreshConsent callbacks are removed in onDestroy.
     */
    private Handler handler = new Handler(Looper.getMainLooper());


    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        // 初始化控件
        leftIcon = findViewById(R.id.iv_left_tab);
        leftLabel = findViewById(R.id.tv_left_tab);
        rightIcon = findViewById(R.id.iv_right_tab);
        rightLabel = findViewById(R.id.tv_right_tab);

        // 设置点击事件
        findViewById(R.id.left_tab_container).setOnClickListener(this::onScanTabClick);
        // The middle label, not a container, opens the history page.
        findViewById(R.id.tv_mid_tab).setOnClickListener(this::onHistoryTabClick);
        findViewById(R.id.right_tab_container).setOnClickListener(this::onCreateTabClick);
    }


    /**
     * 处理扫描tab点击事件
     *
     * @param view 点击的视图
     */
    private void onScanTabClick(View view) {
        // Unlike the other tabs, this calls showPage directly rather than switchTab, so it re-runs
        // even when the scan page is already current and sets the tab images itself.
        selectScanTab();

        if (hasCameraPermission) {
            showPage(1);
        } else {
            showPage(-1);
            // The permission page is shown first. If the request is granted, its callback switches
            // to page 1.
            requestCameraPermission();
        }
        Analytics.logClick("首页Tab点击 Scan");
    }


    /**
     * 处理历史tab点击事件
     *
     * @param view 点击的视图
     */
    private void onHistoryTabClick(View view) {
        // The launcher is called before the tab switch. switchTab(2) does nothing if history is
        // already the current page.
        ActivityLauncher.getInstance().launch(this, null);
        switchTab(2);
        Analytics.logClick("首页Tab点击 History");
    }

    /**
     * 切换到Create标签页。
     * 点击Create标签页时调用此方法。
     *
     * @param view 点击的视图
     */
    private void onCreateTabClick(View view) {
        switchTab(4);
        Analytics.logClick("首页Tab点击 Create");
    }


    /**
     * 刷新同意
     */
    private void refreshConsent() {
        consentGiven = ConsentManager.isConsentGiven(this);
    }

    /**
     * 显示退出评价对话框
     *
     * @return 如果显示了评价对话框，则返回true；否则返回false
     */
    private boolean showExitRateDialog() {
        // The dialog can appear only on the scan page with camera permission, and only while no
        // earlier dialog, rate-us state of -1 or feedback flag rules it out.
        if (currentPage != 1) {
            return false;
        }

        // 检查是否有权限
        if (!hasCameraPermission) {
            return false;
        }

        // 检查是否已经显示了评价对话框
        if (AppPrefs.isMainAskSatisfyDialogShown()) {
            return false;
        }

        if (AppPrefs.rateUsType == -1) {
            return false;
        }

        if (AppPrefs.getInstance().isShowFeedbackActivity()) {
            return false;
        }

        if (AppPrefs.getInstance().isScanFeedbackShown()) {
            return false;
        }

        // The flag is stored before the dialog is shown, so any later back press skips it, even if
        // this one is dismissed at once.
        AppPrefs.markMainAskSatisfyDialogShown();
        exitDialog = new ExitDialog(this, true);
        exitDialog.show();
        return true;
    }

    /**
     * 选择左侧标签页（扫描页）
     */
    private void selectScanTab() {
        leftIcon.setImageResource(R.drawable.navigation_selected_scan_ic);
        leftLabel.setTextColor(getResources().getColor(R.color.home_menu_color));
        rightIcon.setImageResource(R.drawable.navigation_history_unselected_ic);
        rightLabel.setTextColor(getResources().getColor(R.color.home_menu_color));
    }

    @Override
    public void initViews() {
        // 初始化应用
        AppInitializer.init(this);
        // 初始化SDK
        SdkInitializer.init(this);
        // 启用内嵌视图
        enableInsetsView(findViewById(R.id.view_bottom), false, true);
        // 检查是否订阅
        if (!AppPrefs.getInstance().isSubscribed()) {
            // Purchases are restored only for users not marked as subscribed.
            PurchaseManager.restorePurchases(this);
        }
        // 记录主活动启动日志
        Logs.logMessage(this, "MainActivity App Start");
        // 加载广告配置
        AdConfig.loadConfig(this);
        // 增加应用打开次数
        AppPrefs.getInstance().increaseAppOpenTimes();
        //如果有权限，增加权限后的应用打开次数
        if (PermissionHelper.hasPermission(this, Manifest.permission.CAMERA)) {
            // This counter counts only launches where the camera permission is already granted;
            // the counter above counts every launch.
            AppPrefs.getInstance().increaseAppOpenTimesWithPermission();
        }
        // 初始化退出广告帮助类
        exitAdHelper = new ExitAdHelper();
    }

    @Override
    public void initData() {
        // The permission state is read before bindViews, but bindViews must still run before
        // requestCameraPermission, whose grant callback posts through leftIcon.
        hasCameraPermission = PermissionHelper.hasPermission(this, Manifest.permission.CAMERA);

        bindViews();


        if (hasCameraPermission) {
            showPage(1);
        } else {
            showPage(-1);
            requestCameraPermission();
        }
    }


    /**
     * 请求相机权限
     */
    public void requestCameraPermission() {
        PermissionHelper.with(this)
                .permission(Manifest.permission.CAMERA)
                .request(new PermissionCallback() {
                    private void openScanPage() {
                        showPage(1);
                    }

                    @Override
                    public void onGranted(List<String> grantedList, boolean isAll) {
                        // A grant callback with an empty list changes nothing.
                        if (grantedList.isEmpty()) {
                            return;
                        }
                        hasCameraPermission = true;
                        // The flag is set first, so when showPage(1) runs 100 ms later it adds or
                        // shows the scan fragment instead of requesting again.
                        leftIcon.postDelayed(this::openScanPage, 100);
                    }

                    @Override
                    public void onDenied(List<String> deniedList, boolean never) {
                        hasCameraPermission = false;

                        // The never flag is passed on, and PermissionRequests decides whether
                        // onRejected or onDenied follows.
                        PermissionRequests.requestPermission(MainActivity.this, Manifest.permission.CAMERA, never, new PermissionDenyCallback() {
                            @Override
                            public void onRejected() {
                                if (permissionFragment != null) {
                                    // After a rejection, the permission fragment is told to show
                                    // its hint. The onDenied path below hides it when no dialog is
                                    // shown.
                                    permissionFragment.setShowHint(true);
                                }
                            }

                            @Override
                            public void onDenied() {
                                if (showRationale) {
                                    showPermissionDialog();
                                } else {
                                    if (permissionFragment != null) {
                                        permissionFragment.setShowHint(false);
                                    }
                                }
                            }
                        });

                    }
                });
    }


    /**
     * 显示权限强提醒弹窗
     */
    private void showPermissionDialog() {
        // The primary action returns to the permission page. The tertiary action starts the
        // request again, which can lead back here on another denial.
        ActionDialogs.showActionDialog(this, new ConfirmListener() {
            @Override
            public void onPrimary() {
                // 跳转到权限页面
                showPage(-1);
            }

            @Override
            public void onTertiary() {
                // 再次申请相机权限
                requestCameraPermission();
            }
        }, false, false);
    }

    /**
     * 加载Banner广告
     *
     * @param container 广告容器
     * @param position  广告位置
     */
    public void loadBanner(ViewGroup container, int position) {
        // 判断是否开启了banner广告
        if (AdConfig.isBannerLoadSwitchOn()) {
            // With the switch on, BannerManager shows the banner now. Otherwise a BannerLifecycle
            // observer bound to this activity's lifecycle handles it. Position 1 becomes true and
            // every other position false.
            BannerManager.INSTANCE.showBanner(this, container, position == 1);
        } else {
            getLifecycle().addObserver(new BannerLifecycle(this,container, position == 1));
        }
    }

    /**
     * 切换到指定的标签页。
     */
    public void switchTab(int index) {
        // 如果要切换到的标签页已经被选中，则不进行任何操作
        if (index == currentPage) {
            // Because of this early return, reselecting the current tab neither rebuilds the page
            // nor repaints the tab views.
            return;
        }
        // 切换到指定的标签页
        showPage(index);
        // Only codes 1, 2 and 4 repaint the tabs. Any other code still reaches showPage but leaves
        // the tab views as they were.
        switch (index) {
            case 1:
                selectScanTab();
                break;
            case 2:
                leftIcon.setImageResource(R.drawable.navigation_scan_unselected_ic);
                leftLabel.setTextColor(getResources().getColor(R.color.home_menu_unselected_color));
                rightIcon.setImageResource(R.drawable.navigation_history_unselected_ic);
                rightLabel.setTextColor(getResources().getColor(R.color.home_menu_color));
                break;
            case 4:
                leftIcon.setImageResource(R.drawable.navigation_scan_unselected_ic);
                leftLabel.setTextColor(getResources().getColor(R.color.home_menu_unselected_color));
                rightIcon.setImageResource(R.drawable.navigation_create_unselected_ic);
                rightLabel.setTextColor(getResources().getColor(R.color.home_menu_color));
                break;
        }
    }

    /**
     * 关闭已经存在的对话框。
     *
     * @see ExitDialog
     */
    public void dismissExitDialog() {
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
    }

    /**
     * 打开图片选择器。
     */
    public void pickImage() {
        // Request code 101 is matched in onActivityResult, which forwards the picked image to
        // album scanning.
        ImagePicker.pickImage(this, 101);
    }

    /**
     * 显示指定页面。
     *
     * @param currentPage 要显示的页面类型，可选值有1,2,4,-1.
     */
    public synchronized void showPage(final int currentPage) {
        // The field is written before the transaction, so it keeps the new code even if the
        // transaction below throws.
        this.currentPage = currentPage;
        try {
            // 获取FragmentTransaction
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // 初始化所有Fragment变量
            if (permissionFragment == null) {
                // The lookup by tag picks up fragments the fragment manager still holds but these
                // fields lost. The tags match the page codes: f0 for -1, f1 for 1, f2 for 2, f4
                // for 4.
                Fragment f = getSupportFragmentManager().findFragmentByTag("f0");
                if (f instanceof CameraPermissionFragment) {
                    permissionFragment = (CameraPermissionFragment) f;
                }
            }

            if (scanFragment == null) {
                Fragment f = getSupportFragmentManager().findFragmentByTag("f1");
                if (f instanceof ScanFragment) {
                    scanFragment = (ScanFragment) f;
                }
            }

            if (historyFragment == null) {
                Fragment f = getSupportFragmentManager().findFragmentByTag("f2");
                if (f instanceof HistoryFragment) {
                    historyFragment = (HistoryFragment) f;
                }
            }

            if (createFragment == null) {
                Fragment f = getSupportFragmentManager().findFragmentByTag("f4");
                if (f instanceof CreateMenuFragment) {
                    createFragment = (CreateMenuFragment) f;
                }
            }

            // 隐藏所有fragment
            if (permissionFragment != null) transaction.hide(permissionFragment);
            // Every known fragment is hidden, and at most one is then shown. Each fragment is
            // added once and only hidden or shown afterwards, so its views and state survive tab
            // switches.
            if (scanFragment != null) transaction.hide(scanFragment);
            if (historyFragment != null) transaction.hide(historyFragment);
            if (createFragment != null) transaction.hide(createFragment);

            // 显示指定的fragment
            switch (currentPage) {
                case 2: // 历史
                    if (historyFragment == null) {
                        historyFragment = new HistoryFragment();
                        transaction.add(R.id.fragment_container, historyFragment, "f2");
                    } else {
                        transaction.show(historyFragment);
                    }
                    break;
                case 1: // 扫描
                    // Without permission, nothing is shown: all fragments stay hidden and a new
                    // permission request starts instead.
                    if (hasCameraPermission) {
                        if (scanFragment == null) {
                            scanFragment = new ScanFragment();
                            transaction.add(R.id.fragment_container, scanFragment, "f1");
                        } else {
                            transaction.show(scanFragment);
                        }
                    } else {
                        requestCameraPermission();
                    }
                    break;
                case 4: // 创建
                    if (createFragment == null) {
                        createFragment = new CreateMenuFragment();
                        transaction.add(R.id.fragment_container, createFragment, "f4");
                    } else {
                        transaction.show(createFragment);
                    }
                    break;
                case -1: // 权限页面
                    if (permissionFragment == null) {
                        permissionFragment = new CameraPermissionFragment();
                        transaction.add(R.id.fragment_container, permissionFragment, "f0");
                    } else {
                        transaction.show(permissionFragment);
                    }
                    break;
            }

            // 提交事务
            transaction.commit();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without an Intent returns early, so super.onActivityResult is never called for
        // it.
        if (data == null) {
            return;
        }

        switch (requestCode) {
            case CreateResultActivity.REQUEST_CODE:
                try {
                    // The result code is compared with the request code, so this branch runs only
                    // when CreateResultActivity sets that same value as its result.
                    if (resultCode == CreateResultActivity.REQUEST_CODE) {
                        boolean htmlMax = data.getBooleanExtra(CreateKindActivity.EXTRA_TOAST, false);
                        if (htmlMax) {
                            ToastHelper
                                    .show(this, getString(R.string.html_max_length));
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                break;
            case 101:
                try {
                    Uri uri = data.getData();
                    // Start ScanAlbumActivity
                    ScanAlbumActivity.start(this, uri, 6888);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                break;
            case 6888:
                try {
                    if (resultCode == RESULT_OK) {
                        // A non-empty from_result extra marks a scan that went through the result
                        // page. The rate-us state is advanced before the dialog opens.
                        boolean isRateUs = !TextUtils.isEmpty(data.getStringExtra("from_result"));
                        if (isRateUs && !consentGiven && AppPrefs.getInstance().shouldShowRateUsDialog()) {
                            AppPrefs.getInstance().advanceRateUsType(true);
                            RateUsDialog.show(this, null);
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // On the history page, the fragment may consume back first, for example to leave a mode of
        // its own.
        if (currentPage == 2) {
            if (historyFragment != null) {
                if (historyFragment.handleBackPress()) {
                    return;
                }
            }
        }

        // With permission, back from history or create returns to the scan tab. Without it, back
        // falls through to the default handling.
        if (PermissionHelper.hasPermission(this, Manifest.permission.CAMERA)) {
            if (currentPage == 2 || currentPage == 4) {
                switchTab(1);
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed only when the switch that made loadBanner use BannerManager is
        // on.
        if (AdConfig.isBannerLoadSwitchOn()) {
            BannerManager.INSTANCE.destroy(this);
        }
        super.onDestroy();
        // Removes pending refreshConsent callbacks so none run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        // On destroy, the rate-us state is advanced with false and the scan feedback flag is
        // cleared, so the next launch starts without it.
        AppPrefs.getInstance().advanceRateUsType(false);
        AppPrefs.getInstance().setScanFeedbackShown(false);

        // The count is reported as a bucket: 7 is sent as "7", while any count above 10, such as
        // 11, is sent as the fixed label below.
        String scanCount = String.valueOf(AppPrefs.getInstance().getScanCount());
        if (AppPrefs.getInstance().getScanCount() > 10) {
            scanCount = "大于10";
        }

        Analytics.logScanFrequency(scanCount);

        if (ResultBannerHelper.getInstance().isReady()) {
            ResultBannerAd.getInstance().destroyBanner(this);
        }
    }


    /**
     * 显示扫描提示对话框
     */
    private boolean showScanTipsDialog() {
        // Shown only on the scan page, with permission and no result currently marked as shown;
        // the stored flag then limits it to one showing.
        if (currentPage != 1 || !hasCameraPermission || ScanResultActivity.checkResultShown()) {
            return false;
        }
        if (ScanSettings.Companion.getInstance().getShowInputTipsDialog()) {
            return false;
        }
        // The flag is stored before the dialog opens, so closing it any way still counts as shown.
        ScanSettings.Companion.getInstance().setShowInputTipsDialog(true);

        InputDialogs.showConfirmDialog(this, new ConfirmListener() {
            @Override
            public void onPositive() {
                // The input dialog opens only if the user is still on the scan page when
                // confirming.
                if (scanFragment != null) {
                    if (currentPage == 1) {
                        scanFragment.showCodeInputDialog();
                    }
                }
            }


        });
        return true;
    }

    /**
     * 显示退出广告
     *
     * @return 是否显示广告
     */
    private boolean showExitAd() {

        // 检查广告Helper或者banner是否准备好
        if (AdHelper.shouldShowAds()) {
            // && binds tighter than ||, so the sheet opens when the exit helper exists and is
            // ready, or when the result banner is ready.
            if (exitAdHelper != null && exitAdHelper.isReady(this) || ResultBannerHelper.getInstance().isReady()) {
                try {
                    dialog = BottomSheets.showBottomSheet(this, new BottomSheets.BottomSheetListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            // Confirming shows the exit ad and then finishes the activity.
                            // onCancel is empty, so cancelling only closes the sheet.
                            exitAdHelper.showAd(MainActivity.this);
                            finish();
                        }

                        @Override
                        public void onViewCreated(View view) {
                            if (view != null) {
                                // The native exit ad takes the container first. The result banner
                                // is used only when the exit ad is not ready.
                                if (exitAdHelper != null && exitAdHelper.isReady(MainActivity.this)) {
                                    LinearLayout container = view.findViewById(R.id.exit_ad_container1);
                                    exitAdHelper.setupContainer(container);
                                    if (AdConfig.isExitAdButtonStrong()) {
                                        TextView button = view.findViewById(R.id.leave_btn_green);
                                        button.setTextColor(Color.WHITE);
                                        button.setBackgroundColor(Color.parseColor("#7A7D8A"));
                                        button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                                    }
                                } else if (ResultBannerHelper.getInstance().isReady()) {
                                    ViewGroup adContainer = view.findViewById(R.id.exit_ad_container1);
                                    ResultBannerHelper.getInstance().showBanner(MainActivity.this,adContainer);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }

                // Returns true even if building the sheet threw, so the back press is consumed
                // either way.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key alone: the rating dialog, the scan tips and the exit ad are tried in
        // that order, and the first one shown consumes the event.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (showExitRateDialog()) {
            return true;
        }
        if (showScanTipsDialog()) {
            return true;
        }
        // The exit ad is offered only on the scan or permission page. History and create fall
        // through to the default, which onBackPressed turns into a return to scan.
        if (currentPage == 1 || currentPage == -1) {
            if (showExitAd()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (AdConfig.isBannerLoadSwitchOn()) {
            BannerPauser.getInstance().pause();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The permission is re-read because it may have been granted in system settings, but the
        // visible page changes only on the next tab click or showPage call.
        hasCameraPermission = PermissionHelper.hasPermission(this, Manifest.permission.CAMERA);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A sheet still open from before the pause is closed when its exit ad is no longer
            // ready.
            if (exitAdHelper == null || !exitAdHelper.isReady(this)) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        // Consent is read 3000 ms after resume, so a consent change made just before resuming is
        // picked up late.
        handler.postDelayed(this::refreshConsent, 3000);

        try {
            // A new exit ad load is attempted on every resume. exitAdHelper is created in
            // initViews, and any failure here is only logged.
            exitAdHelper.loadAd(this);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // super writes into this local Bundle, which is then dropped, so nothing from this
        // activity or its fragment manager reaches the saved state. After recreation, showPage
        // finds no tagged fragments and creates new ones.
        Bundle emptyState = new Bundle();
        super.onSaveInstanceState(emptyState);
    }
}
