/*
 * Base screen for entering one kind of QR content. It wires the top bar's close, done and help
 * controls, shows the content type's icon and label, and allows submitting only when a validity
 * flag is set. Subclasses call setValid as their input changes. Tapping done then either shows an
 * input-required toast or calls logCreate and buildResult, and opens CreateResultActivity with the
 * ScanResult that buildResult stored in result. When that screen returns, its extras decide
 * whether this screen finishes or shows a toast. setValid and setTypeIcon use views found in
 * initViews, so initViews must run before either is called.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.kind;

import app.base.BaseActivity;

import model.QrContentType;
import scan.ScanResult;

import toast.ToastHelper;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.CreateResultActivity;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R;

public abstract class CreateKindActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Extra key read in onActivityResult; a true value closes this screen.
     */
    public static String EXTRA_FINISH = "intent_key_finish";

    /**
     * Extra key read only when the finish extra is false or absent; a true value shows the
     * creation toast.
     */
    public static String EXTRA_TOAST = "intent_key_toast";

    private ImageView doneIcon;
    private TextView doneLabel;
    private ImageView typeIcon;
    private TextView typeLabel;
    /**
     * Package-private and null-checked in setTypeIcon. Only the Facebook, Youtube, Instagram and
     * Twitter types make it visible, and its clicks reach onHelp.
     */
    TextView helpView;

    /**
     * Starts false, so tapping done only shows a toast until a subclass calls setValid(true).
     */
    private boolean isValid = false;

    /**
     * Assigned by the subclass's buildResult and passed to CreateResultActivity; it stays null
     * until the first valid submit.
     */
    ScanResult result = null;

    private void closeScreen() {
        finish();
    }

    /**
     * Analytics is logged before the result is built, and nothing is built or opened when the
     * input is invalid.
     */
    private void submit() {
        if (isValid) {
            logCreate();
            saveResult();
        } else {
            ToastHelper.show(this, getString(R.string.toast_input_required));
        }
    }

    private void onCloseClicked(View v) {
        closeScreen();
    }

    private void onSubmitClicked(View v) {
        submit();
    }

    private void onHelpClicked(View v) {
        onHelp();
    }

    /**
     * buildResult must assign result before start runs, or a null or earlier result is passed on.
     */
    private void saveResult() {
        buildResult();
        CreateResultActivity.start(this, result, CreateResultActivity.Mode.Create);
    }

    /**
     * Implementations store their content in result, because saveResult reads that field right
     * after this call.
     */
    protected abstract void buildResult();

    protected abstract void logCreate();

    /**
     * Subclasses that override this call super first, so that doneLabel, doneIcon and typeIcon
     * exist before setValid or setTypeIcon uses them.
     */
    @Override
    public void initViews() {
        enableInsetsView(findViewById(R.id.top_bar), true, true);
        enableEdgeToEdge(findViewById(R.id.top_bar));
        doneIcon = findViewById(R.id.iv_done);
        doneLabel = findViewById(R.id.tv_done);
        typeIcon = findViewById(R.id.iv_type);
        typeLabel = findViewById(R.id.tv_type);
        helpView = findViewById(R.id.tv_help);
        findViewById(R.id.iv_close).setOnClickListener(v -> onCloseClicked(v));
        findViewById(R.id.layout_done).setOnClickListener(v -> onSubmitClicked(v));
        helpView.setOnClickListener(v -> onHelpClicked(v));
    }

    @Override
    public void initData() {
    }

    /**
     * Does nothing by default; subclasses that show the help view override it to react to its
     * clicks.
     */
    public void onHelp() {
    }

    /**
     * A type with no case leaves the icon and label unchanged, and a null type makes the switch
     * throw a NullPointerException. The help view is only ever made visible here, never hidden.
     */
    public void setTypeIcon(QrContentType type) {
        switch (type) {
            case Clipboard:
                typeIcon.setImageResource(R.drawable.ic_type_clipboard);
                typeLabel.setText(R.string.type_clipboard);
                break;
            case Website:
                typeIcon.setImageResource(R.drawable.ic_type_website);
                typeLabel.setText(R.string.type_website);
                break;
            case WiFi:
                typeIcon.setImageResource(R.drawable.ic_type_wifi);
                typeLabel.setText(R.string.type_wifi);
                break;
            case Facebook:
                if (helpView != null) {
                    helpView.setVisibility(View.VISIBLE);
                }
                typeIcon.setImageResource(R.drawable.ic_type_facebook);
                typeLabel.setText(R.string.type_facebook);
                break;
            case Youtube:
                if (helpView != null) {
                    helpView.setVisibility(View.VISIBLE);
                }
                typeIcon.setImageResource(R.drawable.ic_type_youtube);
                typeLabel.setText(R.string.type_youtube);
                break;
            case Whatsapp:
                typeIcon.setImageResource(R.drawable.ic_type_whatsapp);
                typeLabel.setText(R.string.type_whatsapp);
                break;
            case Text:
                typeIcon.setImageResource(R.drawable.ic_type_text);
                typeLabel.setText(R.string.type_text);
                break;
            case Contact:
                typeIcon.setImageResource(R.drawable.ic_type_contact);
                typeLabel.setText(R.string.type_contact);
                break;
            case Tel:
                typeIcon.setImageResource(R.drawable.ic_type_tel);
                typeLabel.setText(R.string.type_tel);
                break;
            case Email:
                typeIcon.setImageResource(R.drawable.ic_type_email);
                typeLabel.setText(R.string.type_email);
                break;
            case Sms:
                typeIcon.setImageResource(R.drawable.ic_type_sms);
                typeLabel.setText(R.string.type_sms);
                break;
            case MyCard:
                typeIcon.setImageResource(R.drawable.ic_type_my_card);
                typeLabel.setText(R.string.type_my_card);
                break;
            case Paypal:
                typeIcon.setImageResource(R.drawable.ic_type_paypal);
                typeLabel.setText(R.string.type_paypal);
                break;
            case Instagram:
                if (helpView != null) {
                    helpView.setVisibility(View.VISIBLE);
                }
                typeIcon.setImageResource(R.drawable.ic_type_instagram);
                typeLabel.setText(R.string.type_instagram);
                break;
            case Viber:
                typeIcon.setImageResource(R.drawable.ic_type_viber);
                typeLabel.setText(R.string.type_viber);
                break;
            case Twitter:
                if (helpView != null) {
                    helpView.setVisibility(View.VISIBLE);
                }
                typeIcon.setImageResource(R.drawable.ic_type_twitter);
                typeLabel.setText(R.string.type_twitter);
                break;
            case Calendar:
                typeIcon.setImageResource(R.drawable.ic_type_calendar);
                typeLabel.setText(R.string.type_calendar);
                break;
            case Spotify:
                typeIcon.setImageResource(R.drawable.ic_type_spotify);
                typeLabel.setText(R.string.type_spotify);
                break;
        }
    }

    /**
     * Stores the flag that submit checks and switches the done label color and icon together. For
     * example, setValid(false) shows ic_done_disabled with the second color.
     */
    public void setValid(boolean valid) {
        isValid = valid;
        if (isValid) {
            doneLabel.setTextColor(Color.parseColor("#4CAA9C"));
            doneIcon.setImageResource(R.drawable.ic_done_enabled);
        } else {
            doneLabel.setTextColor(Color.parseColor("#9AA7B9"));
            doneIcon.setImageResource(R.drawable.ic_done_disabled);
        }
    }

    /**
     * Empty TextWatcher callbacks let subclasses override only the ones they need.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only when the request code and the result code are both REQUEST_CODE and data is
        // present.
        // Finishing takes priority over the toast.
        if (requestCode == CreateResultActivity.REQUEST_CODE && resultCode == CreateResultActivity.REQUEST_CODE && null != data) {
            // An exception while reading the extras is logged instead of thrown, and super is
            // still called afterwards.
            try {
                boolean finishRequested = data.getBooleanExtra(CreateKindActivity.EXTRA_FINISH, false);
                if (finishRequested) {
                    finish();
                } else {
                    boolean toast = data.getBooleanExtra(CreateKindActivity.EXTRA_TOAST, false);
                    if (toast) {
                        ToastHelper.show(this, getString(R.string.create_result_toast));
                    }
                }
            } catch (Exception e) {
                logging.ErrorLogger.log(e);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
