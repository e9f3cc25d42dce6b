/*
 * Screen for creating a Wi-Fi QR code from an SSID, a password and an encryption choice of WPA,
 * WEP or none. Edits to either field go to onTextChanged, and taps on the encryption buttons go to
 * selectEncryption. Both recompute validity: NONE needs a non-empty SSID, while WPA and WEP need
 * the SSID or the password to be non-empty. The encryption field, WPA by default, is shared by
 * these paths, by logCreate for the analytics label and by buildResult. buildResult copies the
 * fields into a WifiContent and stores it as the result the base class passes on.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.kind;

import content.WifiContent;

import util.KeyboardUtils;

import app.scan2.Analytics;

import model.QrContentType;

import style.ActivityStyler;

import theme.ActivityThemer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R;

public class CreateWifiActivity extends CreateKindActivity {

    private WifiContent.WifiEncryption encryption;

    private EditText ssidInput;
    private EditText passwordInput;

    private TextView wpaButton;
    private TextView wepButton;
    private TextView noneButton;

    private TextView passwordLabel;

    private ImageView showPasswordIcon;
    /**
     * Starts true, so the first toggle sets it to false and applies the password mask.
     */
    private boolean passwordVisible = true;

    /**
     * Exceptions are logged, so a failed toggle leaves the screen running.
     */
    private void togglePasswordVisibility() {
        try {
            passwordVisible = !passwordVisible;
            if (passwordVisible) {
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                showPasswordIcon.setImageResource(R.drawable.ic_password_visible);
            } else {
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                showPasswordIcon.setImageResource(R.drawable.ic_password_hidden);
            }
            // Puts the cursor back at the end of the text after the transformation changes.
            passwordInput.setSelection(passwordInput.getText().length());
        } catch (Exception e) {
            logging.ErrorLogger.log(e);
        }
    }

    /**
     * Resets all three buttons and shows the password row, then highlights the chosen button. For
     * NONE it hides the password row again. Validity is recomputed here because the rule depends
     * on the encryption.
     */
    private void selectEncryption(WifiContent.WifiEncryption encryption) {
        try {
            this.encryption = encryption;

            wpaButton.setBackgroundColor(Color.TRANSPARENT);
            wpaButton.setTextColor(Color.parseColor("#757575"));
            wepButton.setBackgroundColor(Color.TRANSPARENT);
            wepButton.setTextColor(Color.parseColor("#757575"));
            noneButton.setBackgroundColor(Color.TRANSPARENT);
            noneButton.setTextColor(Color.parseColor("#757575"));

            passwordLabel.setVisibility(View.VISIBLE);
            passwordInput.setVisibility(View.VISIBLE);
            showPasswordIcon.setVisibility(View.VISIBLE);

            switch (encryption) {
                case WPA:
                    // Example: an empty SSID with the password "abc" still counts as valid for WPA
                    // or WEP.
                    setValid(!common.StringUtils.isEmpty(ssidInput.getText().toString()) || !common.StringUtils.isEmpty(passwordInput.getText().toString()));
                    wpaButton.setBackgroundResource(R.drawable.bg_encryption_selected);
                    wpaButton.setTextColor(getResources().getColor(R.color.encryption_selected_text));
                    break;
                case WEP:
                    setValid(!common.StringUtils.isEmpty(ssidInput.getText().toString()) || !common.StringUtils.isEmpty(passwordInput.getText().toString()));
                    wepButton.setBackgroundResource(R.drawable.bg_encryption_selected);
                    wepButton.setTextColor(getResources().getColor(R.color.encryption_selected_text));
                    break;
                case NONE:
                    // Only the SSID counts here, since the password row is hidden and not checked.
                    setValid(!common.StringUtils.isEmpty(ssidInput.getText().toString()));
                    noneButton.setBackgroundResource(R.drawable.bg_encryption_selected);
                    noneButton.setTextColor(getResources().getColor(R.color.encryption_selected_text));

                    passwordLabel.setVisibility(View.GONE);
                    passwordInput.setVisibility(View.GONE);
                    showPasswordIcon.setVisibility(View.GONE);
                    break;
            }
        } catch (Exception e) {
            logging.ErrorLogger.log(e);
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, CreateWifiActivity.class);
        context.startActivity(intent);
    }

    /**
     * Calls super first so the shared views exist before setTypeIcon uses them.
     */
    @Override
    public void initViews() {
        super.initViews();
        ActivityStyler.apply(this);
        ActivityThemer.apply(this);
        setTypeIcon(QrContentType.WiFi);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_wifi;
    }

    /**
     * Registers this activity as text watcher for both fields and as click listener; onClick then
     * sorts the clicks by view id.
     */
    @Override
    public void initData() {
        ssidInput = findViewById(R.id.et_ssid);
        passwordInput = findViewById(R.id.et_password);

        wpaButton = findViewById(R.id.tv_wpa);
        wepButton = findViewById(R.id.tv_wep);
        noneButton = findViewById(R.id.tv_none);
        passwordLabel = findViewById(R.id.tv_password_label);
        showPasswordIcon = findViewById(R.id.iv_show_password);

        ssidInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
        wepButton.setOnClickListener(this);
        wpaButton.setOnClickListener(this);
        noneButton.setOnClickListener(this);
        showPasswordIcon.setOnClickListener(this);

        // Default encryption: WPA
        encryption = WifiContent.WifiEncryption.WPA;
        // This is the same view as passwordLabel. Colons are stripped from the label, so
        // "Password:" becomes "Password".
        TextView passwordView = findViewById(R.id.tv_password_label);
        passwordView.setText(getString(R.string.password).replace(":", ""));
    }

    /**
     * The SSID is stored as typed. Only the title falls back to the encryption's toString() when
     * the SSID is empty, so an empty SSID with WEP gets WEP's string as its title. The password is
     * copied even when NONE is selected.
     */
    @Override
    protected void buildResult() {
        String ssid = (ssidInput != null ? ssidInput.getText().toString() : "");
        // Without an SSID the encryption name is used as the title
        if (TextUtils.isEmpty(ssid)) {
            ssid = encryption.toString();
        }
        WifiContent wifiContent = new WifiContent();
        wifiContent.setSsid(ssidInput.getText().toString());
        wifiContent.setEncryption(encryption);
        wifiContent.setPassword(passwordInput.getText().toString());
        wifiContent.setTitle(ssid);
        // build runs after every setter has been applied.
        wifiContent.build();
        result = wifiContent;
    }

    @Override
    protected void logCreate() {
        // WPA and WEP get their own labels and any other encryption gets the last one. Analytics
        // exceptions are logged, so submit still goes on to saveResult.
        try {
            if (encryption == WifiContent.WifiEncryption.WPA) {
                Analytics.logCreateInput("WiFi", "创建种类-WPA/WPA2");
            } else if (encryption == WifiContent.WifiEncryption.WEP) {
                Analytics.logCreateInput("WiFi", "创建种类-WEP");
            } else {
                Analytics.logCreateInput("WiFi", "创建种类-none");
            }
            Analytics.logCreateType("wifi");
        } catch (Exception ex) {
            logging.ErrorLogger.log(ex);
        }
    }

    /**
     * Handles the three encryption buttons and the password icon and ignores any other id. The
     * close, done and help views use the lambdas set in the base class instead.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_wpa) {
            selectEncryption(WifiContent.WifiEncryption.WPA);
        } else if (viewId == R.id.tv_wep) {
            selectEncryption(WifiContent.WifiEncryption.WEP);
        } else if (viewId == R.id.tv_none) {
            selectEncryption(WifiContent.WifiEncryption.NONE);
        } else if (viewId == R.id.iv_show_password) {
            togglePasswordVisibility();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the keyboard on the SSID field on every resume, including a return from the result
        // screen.
        KeyboardUtils.showKeyboard(ssidInput);
    }

    /**
     * Follows the same rules as selectEncryption, so typing and switching encryption give the same
     * result. For example, with NONE selected, clearing the SSID disables done even if a password
     * was typed.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        if (encryption == WifiContent.WifiEncryption.NONE) {
            if (common.StringUtils.isEmpty(ssidInput.getText().toString())) {
                setValid(false);
                return;
            }
        } else if (common.StringUtils.isEmpty(ssidInput.getText().toString()) && common.StringUtils.isEmpty(passwordInput.getText().toString())) {
            setValid(false);
            return;
        }

        setValid(true);
    }
}
