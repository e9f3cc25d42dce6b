/*
 * Settings screen with two switches, scan beep and copy-to-clipboard, backed by SettingPrefs, plus
 * taps for language, feedback, rating, sharing, privacy policy, ad removal, a funny ad and a debug
 * page. initViews registers with EventBus and loads the banner ad, initData wires the listeners
 * and syncs the switches, and onDestroy unregisters. Ad clicks post delayed messages to handler,
 * which two seconds later either hides the funny ad (101) or destroys the banner (104). EventBus
 * events either recreate the screen or hide every ad view. The adShowing flag and funnyAd field
 * are shared by showFunnyAd, the handler and onBackPressed, so Back closes an open funny ad before
 * it leaves the screen.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import policy.PolicyPage;

import app.config.AdConfig;
import app.config.AppPrefs;
import app.ads2.AdHelper;
import app.ads2.PurchaseManager;
import app.dialog.NoticeDialog;
import app.scan2.LocaleUtils;
import app.scan2.PlayServicesUtil;
import common.ShareHelper;
import prefs.PrefsManager;
import toast.ToastHelper;

import shared.app.module.common.feature.core.ads.AdCallback;
import shared.app.module.common.feature.core.ads.AdManager;
import shared.app.module.common.feature.core.ads.funny.FunnyAdView;
import shared.app.module.common.feature.core.ads.banner.AdBannerView;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.common.event.AdRemovedEvent;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.common.event.AdUpdateEvent;
import network.NetworkUtil;

import java.io.InputStream;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R;
import app.base.BaseActivity;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.setting.SettingPrefs;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.FeedbackActivity;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.debug.DebugAdActivity;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.debug.DebugPrefs;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.RateUsDialog;
import app.scan2.Analytics;
import logging.ErrorLogger;

public final class SettingActivity extends BaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Group rateUsGroup;
    private FunnyAdView funnyAd;
    /**
     * True while the funny ad overlay is up; set by showFunnyAd and cleared by its close listener,
     * by message 101 and by onBackPressed.
     */
    private boolean adShowing;
    // 101 closes the funny ad, 104 destroys the banner ad
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message message) {
            // Any message code other than 101 and 104 is ignored.
            int what = message.what;
            if (what != 101) {
                if (what == 104) {
                    // The banner is torn down two seconds after a click while the activity stays
                    // open; onDestroy still calls destroy as well when ads are enabled.
                    AdManager.Instance.getBanner().destroy(SettingActivity.this);
                }
            } else {
                adShowing = false;
                if (funnyAd != null) {
                    funnyAd.hide(SettingActivity.this);
                }
                // funnyAd is dropped so that the next showFunnyAd starts from a fresh view.
                funnyAd = null;
            }
            return false;
        }
    });


    public static void start(Context context) {
        // Starts the screen with a plain explicit intent and no extras.
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_old;
    }


    @Override
    public void onClick(View view) {
        // A null view leaves viewId null, and every branch tests for null before unboxing, so in
        // that case no action runs.
        Integer viewId = view != null ? view.getId() : null;
        if (viewId != null && viewId == R.id.iv_back) {
            finish();
        } else if (viewId != null && viewId == R.id.iv_remove_ad) {
            removeAds();
        } else if (viewId != null && viewId == R.id.iv_ad) {
            showFunnyAd();
        } else if (viewId != null && viewId == R.id.view_language) {
            showLanguageDialog();
        } else if (viewId != null && viewId == R.id.tv_setting_feedback) {
            openFeedback();
        } else if (viewId != null && viewId == R.id.tv_setting_rate_us) {
            rateUs();
        } else if (viewId != null && viewId == R.id.tv_setting_share) {
            shareApp();
        } else if (viewId != null && viewId == R.id.tv_setting_privacy_policy) {
            openPrivacyPolicy();
        } else if (viewId != null && viewId == R.id.tv_version) {
            openDebugPage();
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Same null-id handling as onClick; only the beep and clipboard switches are routed, and
        // any other button is ignored.
        Integer viewId = buttonView != null ? buttonView.getId() : null;
        if (viewId == null || viewId != R.id.sc_beep) {
            if (viewId != null && viewId == R.id.sc_clipboard) {
                onCopyToggled(isChecked);
            }
        } else {
            onBeepToggled(isChecked);
        }
    }


    @Override
    public void onBackPressed() {
        // While the funny ad is up, the first Back only hides it and keeps the activity; the next
        // Back finishes as usual.
        if (adShowing) {
            if (funnyAd != null) {
                funnyAd.hide(this);
            }
            adShowing = false;
            return;
        }
        super.onBackPressed();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 104 is the request code openFeedback passes; results for 104 or 105 may carry a boolean
        // "show" extra, which defaults to false when absent and opens the notice dialog when true.
        if (requestCode == 104 || requestCode == 105) {
            if (data != null) {
                try {
                    if (data.getBooleanExtra("show", false)) {
                        NoticeDialog.showNoticeDialog(this, null);
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        }
    }


    @Override
    public void initViews() {
        // Paired with the unregister in onDestroy; the @Subscribe methods below receive events
        // only after this call.
        EventBus.getDefault().register(this);

        enableInsetsView(findViewById(R.id.ll_top_bar), true, false);


        // Without Google Play services the remove-ads purchase button is hidden.
        if (!PlayServicesUtil.isPlayServicesAvailable(getBaseContext())) {
            findViewById(R.id.iv_remove_ad).setVisibility(View.GONE);
        }

        // The banner's pause, resume and destroy elsewhere use the same AdHelper.shouldShowAds
        // check as this load.
        if (AdHelper.shouldShowAds()) {
            AdBannerView banner = AdManager.Instance.getBanner();
            LinearLayout bannerLayout = findViewById(R.id.layout_banner_ad);
            banner.load(this, bannerLayout, R.color.ad_banner_title, R.color.ad_banner_content, new AdCallback() {

                @Override
                public final void onAdClicked() {
                    // Two seconds after a banner click, message 104 destroys the banner.
                    handler.sendEmptyMessageDelayed(104, 2000);
                }
            }, AdBannerView.Placement.SETTING);
        }
        // Premium hides both ad buttons, even when Play services kept the remove-ad button visible.
        if (AppPrefs.getInstance().isSubscribed()) {
            findViewById(R.id.iv_ad).setVisibility(View.GONE);
            findViewById(R.id.iv_remove_ad).setVisibility(View.GONE);
        }
    }


    @Override
    public void initData() {
        ((SwitchCompat) findViewById(R.id.sc_beep)).setOnCheckedChangeListener(this);
        ((SwitchCompat) findViewById(R.id.sc_clipboard)).setOnCheckedChangeListener(this);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_remove_ad).setOnClickListener(this);
        findViewById(R.id.iv_ad).setOnClickListener(this);
        findViewById(R.id.view_language).setOnClickListener(this);
        findViewById(R.id.tv_setting_feedback).setOnClickListener(this);
        findViewById(R.id.tv_setting_rate_us).setOnClickListener(this);
        findViewById(R.id.tv_setting_share).setOnClickListener(this);
        findViewById(R.id.tv_setting_privacy_policy).setOnClickListener(this);
        findViewById(R.id.tv_version).setOnClickListener(this);
        setVersionText(findViewById(R.id.tv_version));
        // rateUsGroup is assigned here, in initData after initViews. onResume null-checks it.
        rateUsGroup = findViewById(R.id.group_rate_us);
        updateSwitches();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMessage(AdUpdateEvent adUpdateEvent) {
        // Code 1011 recreates the activity so the whole screen is rebuilt; any other code is
        // ignored.
        if (adUpdateEvent.getCode() == 1011) {
            recreate();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMessage(AdRemovedEvent adRemovedEvent) {
        // 1010 is the code PurchaseManager posts when a purchase succeeds.
        if (adRemovedEvent.getCode() == 1010) {
            // Only the views are hidden here; the banner object is not destroyed, and its pause,
            // resume and destroy still follow AdHelper.shouldShowAds.
            findViewById(R.id.iv_ad).setVisibility(View.GONE);
            findViewById(R.id.iv_remove_ad).setVisibility(View.GONE);
            findViewById(R.id.layout_banner_ad).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (AdHelper.shouldShowAds()) {
            AdManager.Instance.getBanner().pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();



        // Rate-us shows only when all of these hold: the device is online, rate-us is switched on,
        // rateUsType is not -1, and the user has not rated yet.
        if (NetworkUtil.isOnline(this) && AdConfig.isRateUsEnabled() && AppPrefs.rateUsType != -1 && AppPrefs.getRateUsStar() == 0) {
            if (rateUsGroup != null) {
                rateUsGroup.setVisibility(View.VISIBLE);
            }
        } else {
            if (rateUsGroup != null) {
                rateUsGroup.setVisibility(View.GONE);
            }
        }

        if (AdHelper.shouldShowAds()) {
            AdManager.Instance.getBanner().resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (AdHelper.shouldShowAds()) {
            AdManager.Instance.getBanner().destroy(this);
        }
        EventBus.getDefault().unregister(this);
    }


    private void openFeedback() {
        try {
            // A launch failure is logged and the analytics event is still sent; the page's result
            // comes back through onActivityResult under code 104.
            FeedbackActivity.Companion.launch(this, FeedbackActivity.FeedbackType.Setting, 104);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }

        Analytics.INSTANCE.logEvent("Setting-\u70b9\u51fbFeedback");
    }

    private void updateSwitches() {
        // Reloads both switches from SettingPrefs, so after each toggle they show what was
        // actually stored.
        SwitchCompat beepSwitch = findViewById(R.id.sc_beep);
        beepSwitch.setChecked(SettingPrefs.Companion.getInstance().isBeepEnabled());
        SwitchCompat clipboardSwitch = findViewById(R.id.sc_clipboard);
        clipboardSwitch.setChecked(SettingPrefs.Companion.getInstance().isCopyEnabled());
    }

    private void onBeepToggled(boolean enabled) {
        // The new state is saved first and then read back by updateSwitches; the analytics event
        // name ends with "true" or "false".
        SettingPrefs.Companion.getInstance().setBeepEnabled(enabled);
        updateSwitches();
        Analytics.INSTANCE.logEvent("Setting-\u70b9\u51fbbeep" + enabled);
    }

    private void onCopyToggled(boolean enabled) {
        SettingPrefs.Companion.getInstance().setCopyEnabled(enabled);
        updateSwitches();
        Analytics.INSTANCE.logEvent("Setting-\u70b9\u51fbCopy" + enabled);
    }

    private void removeAds() {
        PurchaseManager.helper.launchRemoveAdsPurchase(this);
    }

    private void showFunnyAd() {
        // adShowing turns on before the view is shown, and each tap builds a new FunnyAdView that
        // replaces any earlier one.
        adShowing = true;
        funnyAd = new FunnyAdView();
        if (funnyAd != null) {
            FrameLayout frameLayout = findViewById(R.id.layout_funny_ad);
            funnyAd.show(this, frameLayout, new FunnyAdView.CloseListener() {
                @Override
                public void close() {
                    // Closing from the view only clears the flag; funnyAd stays referenced until
                    // message 101 or the next tap replaces it.
                    adShowing = false;
                }
            }, new AdCallback() {

                @Override
                public final void onAdClicked() {
                    // Two seconds after an ad click, message 101 hides the view and clears both
                    // adShowing and funnyAd.
                    handler.sendEmptyMessageDelayed(101, 2000);
                }
            });
        }
    }

    private void shareApp() {
        // The share text embeds a store link built from this app's package name.
        ShareHelper.share(this, getString(R.string.shareText, "https://play.google.com/store/apps/details?id=" + getPackageName()));

        Analytics.INSTANCE.logEvent("Setting-\u70b9\u51fbShare");
    }

    private void openDebugPage() {
        // Opens the ad debug page except in a release build.
        if (!DebugPrefs.isDebugAnalytic) {
            DebugAdActivity.Companion.start(this);
        }
    }

    private void openPrivacyPolicy() {
        PolicyPage.open(this, getString(R.string.ad_privacy_policy), ContextCompat.getColor(this, R.color.colorAccent), "feedback@app.example");

        Analytics.INSTANCE.logEvent("Setting-\u70b9\u51fbPolicy");
    }

    private void rateUs() {
        RateUsDialog.RateUsLauncher.show(this, false, null);

        Analytics.INSTANCE.logEvent("Setting-\u70b9\u51fbRateUs");
    }

    private void setVersionText(TextView textView) {
        try {
            Properties properties = new Properties();
            // try-with-resources closes the asset stream even when load throws.
            try (InputStream stream = getAssets().open("config.properties")) {
                properties.load(stream);
            }
            // A missing "version" key leaves the suffix empty, so the label shows versionName
            // alone; for example, versionName 2.0 with version "_x" shows 2.0_x.
            String versionSuffix = "";
            if (properties.containsKey("version")) {
                versionSuffix = properties.getProperty("version");
            }


            textView.setText(getString(R.string.app_version, getPackageManager().getPackageInfo(getPackageName(), 0).versionName.toString() + versionSuffix));
        } catch (Throwable e) {
            e.printStackTrace();
            ToastHelper.show(this, e.toString());
        }
    }

    private void showLanguageDialog() {
        // With -1 as the checked item the list opens with nothing selected, which is what happens
        // when no language index has been stored.
        int selectedIndex = PrefsManager.getInstance().getInt("pref_key_app_lan_index", -1);
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setSingleChoiceItems(LocaleUtils.languageNames, selectedIndex, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    // The tapped list index goes to LocaleUtils as is, so it must line up with the
                    // order of LocaleUtils.languageNames; the dialog is then dismissed and the app
                    // restarted.
                    LocaleUtils.setLanguage(SettingActivity.this, which);
                    try {
                        dialogInterface.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ShareHelper.restartApp(SettingActivity.this);
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
