/*
 * Builds contact content from name, phone and email fields. Each text change checks the fields
 * again and enables creation while any of them is non-empty. buildResult stores the trimmed values
 * in a ContactContent and takes the display text from the first non-empty trimmed field, in the
 * order name, phone, email. logCreate reports which fields were filled, then logs the contact
 * type.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.kind;

import util.KeyboardUtils;
import logging.ErrorLogger;
import common.StringUtils;
import model.QrContentType;
import content.ContactContent;
import app.scan2.Analytics;
import contactpage.ContactActivityHelper;
import contactstatus.ContactStatusHelper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R;

/***
 * Contact
 */
public class CreateContactActivity extends CreateKindActivity {

    // UI
    private EditText nameEdit, phoneEdit, emailEdit;


    public static void start(Context context) {
        context.startActivity(new Intent(context, CreateContactActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_contact;
    }

    @Override
    public void initViews() {
        // Runs the base setup, attaches the two contact helpers and sets the Contact type icon.
        super.initViews();
        ContactActivityHelper.attach(this);
        ContactStatusHelper.attach(this);
        setTypeIcon(QrContentType.Contact);
    }

    @Override
    public void initData() {
        nameEdit = findViewById(R.id.edit_name);
        phoneEdit = findViewById(R.id.edit_phone);
        emailEdit = findViewById(R.id.edit_email);
        // All three fields report changes to this activity's onTextChanged; the name heading shows
        // its string with colons removed.
        nameEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);
        emailEdit.addTextChangedListener(this);
        TextView labelName = findViewById(R.id.label_name);
        labelName.setText(getString(R.string.str_name).replace(":",""));
    }

    @Override
    protected void buildResult() {
        // Display text falls back from name to phone to email, each trimmed; with only "  555 " in
        // the phone field it becomes "555", and with every field empty it stays empty.
        String text = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            text = phoneEdit.getText().toString().trim();
        }
        if (TextUtils.isEmpty(text)) {
            text = emailEdit.getText().toString().trim();
        }
        ContactContent contactContent = new ContactContent();
        // Every value is stored trimmed, including empty ones.
        contactContent.setName(nameEdit.getText().toString().trim());
        contactContent.setPhone(phoneEdit.getText().toString().trim());
        contactContent.setEmail(emailEdit.getText().toString().trim());
        contactContent.setDisplayText(text);
        contactContent.build();
        this.result = contactContent;
    }

    @Override
    protected void logCreate() {
        try {
            // Emptiness here uses the untrimmed length, so a field holding only spaces still logs
            // an input event; exceptions are only logged.
            if (nameEdit.getText().toString().length() > 0) {
                Analytics.logCreateInput("Contact", "\u586b\u5199-name");
            }
            if (phoneEdit.getText().toString().length() > 0) {
                Analytics.logCreateInput("Contact", "\u586b\u5199-phone number");
            }
            if (emailEdit.getText().toString().length() > 0) {
                Analytics.logCreateInput("Contact", "\u586b\u5199-email address");
            }
            Analytics.logCreateType("contact");
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * No view in this form registers this activity as a click listener, so this handler has
     * nothing to do.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        // On every resume the keyboard opens on the name field.
        super.onResume();
        // Keyboard
        KeyboardUtils.showKeyboard(nameEdit);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The form is valid when name, phone or email holds text.
        super.onTextChanged(s, start, before, count);
        // enable or disable content button
        if (StringUtils.isEmpty(nameEdit.getText().toString()) && StringUtils.isEmpty(phoneEdit.getText().toString()) && StringUtils.isEmpty(emailEdit.getText().toString())) {
            this.setValid(false);
        } else {
            this.setValid(true);
        }
    }


}
