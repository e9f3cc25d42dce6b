/*
 * Builds an SMS QR result from a phone number and a message. Both fields report edits to
 * onTextChanged, which marks the activity valid when either one has text. buildResult stores both
 * fields as typed and uses the trimmed phone as display text, or the trimmed message when the
 * phone is blank. onResume puts the keyboard on the message field once a phone number is present,
 * and on the phone field otherwise.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.kind;

import content.SmsContent;

import util.KeyboardUtils;

import app.scan2.Analytics;
import logging.ErrorLogger;
import common.StringUtils;
import model.QrContentType;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R;
import smsextras.SmsPageExtras;
import smsinit.SmsPageInit;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

public class CreateSmsActivity extends CreateKindActivity {
    private EditText phoneField;
    private EditText messageField;

    @Override
    public void initViews() {
        super.initViews();
        SmsPageInit.attach(this);
        SmsPageExtras.attach(this);
        setTypeIcon(QrContentType.Sms);
    }

    @Override
    public void initData() {
        phoneField = findViewById(R.id.phone_number_field);
        messageField = findViewById(R.id.text_message_field);

        // Both fields share this watcher, so editing either one re-checks validity across both.
        phoneField.addTextChangedListener(this);
        messageField.addTextChangedListener(this);
    }

    @Override
    protected void buildResult() {
        SmsContent smsContent = new SmsContent();
        String trimmedPhone = phoneField.getText().toString().trim();
        // A blank phone falls back to the message. For example, phone "  " and message " hi "
        // display "hi".
        String displayText = TextUtils.isEmpty(trimmedPhone) ? messageField.getText().toString().trim() : trimmedPhone;
        smsContent.setPhone(phoneField.getText().toString());
        smsContent.setMessage(messageField.getText().toString());
        smsContent.setDisplayText(displayText);
        smsContent.generate();
        this.result = smsContent;
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, CreateSmsActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void logCreate() {
        // One input event is logged per non-empty field, followed by the type event.
        if (phoneField.getText().toString().length() > 0) {
            Analytics.logCreateInput("SMS", "填写-phone number");
        }
        if (messageField.getText().toString().length() > 0) {
            Analytics.logCreateInput("SMS", "填写-text message");
        }
        Analytics.logCreateType("sms");
    }

    /**
     * No view in this activity registers a click listener, so there is nothing to handle.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once a phone number is present, the keyboard goes to the message field, and it goes to
        // the phone field otherwise.
        if (!StringUtils.isEmpty(phoneField.getText().toString())) {
            KeyboardUtils.showKeyboard(messageField);
        } else {
            KeyboardUtils.showKeyboard(phoneField);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        try {
            // The activity is invalid only when both fields are empty.
            if (StringUtils.isEmpty(phoneField.getText().toString()) && StringUtils.isEmpty(messageField.getText().toString())) {
                setValid(false);
            } else {
                setValid(true);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_sms;
    }
}
