/*
 * Debug screen that toggles a scan-debug flag, picks the scan engine code stored in DebugPrefs,
 * and offers buttons that preview Wi-Fi tip dialogs, a toast and a notice dialog. Listeners are
 * attached in initViews before initData calls refreshDebugState, so restoring the widgets also
 * passes through onCheckedChanged. Each change writes to DebugPrefs and then re-syncs every widget
 * from it. The recursion stops because CompoundButton does not notify when setChecked leaves the
 * state unchanged.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.debug;

import android.content.Context;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.Toast;

import app.dialog.NoticeDialog;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.dialog.WifiTipDialog;

import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R;
import app.base.BaseActivity;
import toast.ToastHelper;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.util.DisplayUtils;

public class DebugScanActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private Switch debugSwitch;
    private RadioButton zxingRadio;
    private RadioButton gvRadio;
    private RadioButton zbarRadio;


    @Override
    public int getLayoutId() {
        return R.layout.activity_debug_scan;
    }

    @Override
    public void initViews() {

        debugSwitch = findViewById(R.id.switch_is_debug_scan);
        zxingRadio =  findViewById(R.id.rb_scan_zxing);
        gvRadio =  findViewById(R.id.rb_scan_gv);
        zbarRadio =  findViewById(R.id.rb_scan_zbar);

        // These listeners are in place before initData runs, so the first refreshDebugState writes
        // the stored values straight back to DebugPrefs.
        debugSwitch.setOnCheckedChangeListener(this);
        zxingRadio.setOnCheckedChangeListener(this);
        gvRadio.setOnCheckedChangeListener(this);
        zbarRadio.setOnCheckedChangeListener(this);

        // Each button opens one dialog variant with the test tag off. The variants differ only in
        // title, message and button text.
        findViewById(R.id.button_1).setOnClickListener( (view) -> {
            showEnableWifiDialog(this, false);
        });
        findViewById(R.id.button_2).setOnClickListener( (view) -> {
            showManualEnableDialog(this, false);
        });
        findViewById(R.id.button_3).setOnClickListener( (view) -> {
            showConnectWifiDialog(this, false);
            Toast toast = null;
            try {
                // The custom toast is placed near the top, 120 dp down. Any failure while building
                // or showing it is printed rather than thrown.
                toast = ToastHelper.make(this, R.layout.layout_wifi_toast, getResources().getString(R.string.password_copied), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, DisplayUtils.dpToPx(this, 120));
                toast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
        findViewById(R.id.button_4).setOnClickListener( (view) -> {
            showManualConnectDialog(this, false);
        });
        findViewById(R.id.button_5).setOnClickListener( (view) -> {
            showNoticeDialog();
        });
    }

    @Override
    public void initData() {
        refreshDebugState();
    }

    private void showConnectWifiDialog(Context context, boolean isTestTag) {
        WifiTipDialog.TipBuilder builder = new WifiTipDialog.TipBuilder();
        builder.setTitle(context.getResources().getString(R.string.connect_to_wifi));
        builder.setTestTag(isTestTag);
        showTipDialog(builder);
    }

    private void showManualConnectDialog(Context context, boolean isTestTag) {
        WifiTipDialog.TipBuilder builder = new WifiTipDialog.TipBuilder();
        builder.setTitle(context.getResources().getString(R.string.tip));
        builder.setMessage(context.getResources().getString(R.string.manually_connect_wifi));
        builder.setTestTag(isTestTag);
        showTipDialog(builder);
    }

    private void showEnableWifiDialog(Context context, boolean isTestTag) {
        WifiTipDialog.TipBuilder builder = new WifiTipDialog.TipBuilder();
        builder.setTitle(context.getResources().getString(R.string.connect_to_wifi));
        builder.setButtonText(context.getResources().getString(R.string.enable_wifi));
        builder.setTestTag(isTestTag);
        showTipDialog(builder);
    }

    private void showManualEnableDialog(Context context, boolean isTestTag) {
        WifiTipDialog.TipBuilder builder = new WifiTipDialog.TipBuilder();
        builder.setTitle(context.getResources().getString(R.string.tip));
        builder.setMessage(context.getResources().getString(R.string.manually_connect_wifi));
        builder.setButtonText(context.getResources().getString(R.string.enable_wifi));
        builder.setTestTag(isTestTag);
        showTipDialog(builder);
    }

    /**
     * All four Wi-Fi variants go through here. An exception while showing is printed and ignored,
     * so the screen stays open.
     */
    private void showTipDialog(WifiTipDialog.TipBuilder builder) {
        try {
            new WifiTipDialog.TipDialogLauncher(builder).show(getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNoticeDialog() {
        try {
            // No listener is given here.
            NoticeDialog.showNoticeDialog(this, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_is_debug_scan :
                DebugPrefs.Companion.instance().setScanDebugEnabled(isChecked);
                break;
            case R.id.rb_scan_zxing:
                // Radios also report being unchecked. Only the newly checked one writes, which
                // avoids saving the engine that was just deselected.
                if (isChecked) {
                    DebugPrefs.Companion.instance().setScanEngine("ZX");
                }
                break;
            case R.id.rb_scan_gv:
                if (isChecked) {
                    DebugPrefs.Companion.instance().setScanEngine("GV");
                }
                break;
            case R.id.rb_scan_zbar:
                if (isChecked) {
                    DebugPrefs.Companion.instance().setScanEngine("ZB");
                }
                break;
            default:
                break;
        }
        // Runs after every change, including the unchecked events that wrote nothing, so the
        // widgets always show what DebugPrefs holds.
        refreshDebugState();
    }

    private void refreshDebugState() {
        debugSwitch.setChecked(DebugPrefs.Companion.instance().isScanDebugEnabled());
        // An engine value other than "GV" or "ZX" shows the zbar radio.
        if (DebugPrefs.Companion.instance().getScanEngine().equals("GV")) {
            gvRadio.setChecked(true);
        } else if (DebugPrefs.Companion.instance().getScanEngine().equals("ZX")) {
            zxingRadio.setChecked(true);
        } else {
            zbarRadio.setChecked(true);
        }
    }


}
