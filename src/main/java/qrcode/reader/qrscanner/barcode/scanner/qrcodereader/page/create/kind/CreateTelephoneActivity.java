/*
 * Builds a telephone QR payload from a single phone field. Each edit marks the form valid when the
 * text is non-empty. buildResult puts the same raw text into both the phone and the content of a
 * TelephoneContent and stores it in the inherited result. onResume puts the keyboard on the field.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.kind;

import C2.TelephoneContent;

import R5.InterstitialAds;
import util.KeyboardUtils;
import e6.RewardAds;
import model.QrContentType;
import common.StringUtils;
import app.scan2.Analytics;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R;

public class CreateTelephoneActivity extends CreateKindActivity {
    private EditText phoneInput;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, CreateTelephoneActivity.class));
    }

    @Override
    public void initViews() {
        super.initViews();

        InterstitialAds.load(this);
        RewardAds.load(this);

        setTypeIcon(QrContentType.Tel);
    }

    @Override
    public void initData() {
        phoneInput = findViewById(R.id.editText);
        phoneInput.addTextChangedListener(this);
    }

    @Override
    protected void buildResult() {
        // No formatting or prefix is applied, so whatever was typed, for example "+1 555", is used
        // as-is for both values.
        TelephoneContent telephoneContent = new TelephoneContent();
        telephoneContent.setPhone(phoneInput.getText().toString());
        telephoneContent.setContent(phoneInput.getText().toString());
        telephoneContent.build();
        result = telephoneContent;
    }

    @Override
    protected void logCreate() {
        Analytics.logCreateType("telephone");
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        KeyboardUtils.showKeyboard(phoneInput);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // s is always the phone field's text, because that is the only field this activity
        // registers as a watcher for.
        if (StringUtils.isEmpty(s.toString())) {
            setValid(false);
            return;
        }
        setValid(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_telephone;
    }
}
