/*
 * Builds email content from an address field, plus subject and body fields that stay hidden until
 * the add button is tapped. The tap sets extraFieldsShown, which decides in buildResult whether
 * subject and body go into the EmailContent and how the display text is chosen. Validity is
 * checked against all three fields on every text change, and logCreate reports each non-empty
 * field before it logs the email type.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.kind;

import util.KeyboardUtils;
import logging.ErrorLogger;
import common.StringUtils;
import model.QrContentType;
import content.EmailContent;
import app.scan2.Analytics;
import emailpage.EmailActivityHelper;
import emailstatus.EmailStatusHelper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R;

/***
 * Email
 */
public class CreateEmailActivity extends CreateKindActivity {

    // UI
    private EditText addressEdit, subjectEdit, bodyEdit;
    private TextView subjectLabel, bodyLabel;
    /**
     * Once tapped, this button is hidden and nothing in this class shows it again, so
     * extraFieldsShown never returns to false.
     */
    private ImageView addButton;

    // Show additional elements
    private boolean extraFieldsShown = false;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CreateEmailActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_email;
    }


    @Override
    public void initViews() {
        super.initViews();
        EmailActivityHelper.attach(this);
        EmailStatusHelper.attach(this);
        setTypeIcon(QrContentType.Email);
    }

    @Override
    public void initData() {
        addressEdit = findViewById(R.id.edit_address);
        subjectEdit = findViewById(R.id.edit_subject);
        bodyEdit = findViewById(R.id.edit_body);
        addButton = findViewById(R.id.add_button);
        subjectLabel = findViewById(R.id.label_subject);
        bodyLabel = findViewById(R.id.label_body);
        // 监听
        addressEdit.addTextChangedListener(this);
        subjectEdit.addTextChangedListener(this);
        bodyEdit.addTextChangedListener(this);
        addButton.setOnClickListener(this);
        // The subject and message headings show their string resources with colons removed.
        subjectLabel.setText(getString(R.string.str_subject).replace(":",""));
        bodyLabel.setText(getString(R.string.str_msg).replace(":",""));
    }

    @Override
    protected void buildResult() {
        // With the extra fields shown, the display text is the first non-empty trimmed value among
        // address, subject and body, while the stored values stay untrimmed: an empty address and
        // a subject of " Hi " give "Hi". Without the extra fields, only the address is stored, and
        // it also serves untrimmed as the display text.
        EmailContent emailContent = new EmailContent();
        if (extraFieldsShown) {
            String text = addressEdit.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                text = subjectEdit.getText().toString().trim();
            }
            if (TextUtils.isEmpty(text)) {
                text = bodyEdit.getText().toString().trim();
            }
            emailContent.setAddress(addressEdit.getText().toString());
            emailContent.setSubject(subjectEdit.getText().toString());
            emailContent.setBody(bodyEdit.getText().toString());
            emailContent.setDisplayText(text);
        } else {
            emailContent.setAddress(addressEdit.getText().toString());
            emailContent.setDisplayText(addressEdit.getText().toString());
        }
        emailContent.build();
        this.result = emailContent;
    }

    @Override
    protected void logCreate() {
        try {
            // Logs one input event for each non-empty field, whether or not subject and body are
            // visible, then the email type; exceptions are only logged.
            if (addressEdit.getText().toString().length() > 0) {
                Analytics.logCreateInput("Email", "\u586b\u5199-email address");
            }
            if (subjectEdit.getText().toString().length() > 0) {
                Analytics.logCreateInput("Email", "\u586b\u5199-subject");
            }
            if (bodyEdit.getText().toString().length() > 0) {
                Analytics.logCreateInput("Email", "\u586b\u5199-\u5185\u5bb9");
            }
            Analytics.logCreateType("email");
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onClick(View v) {
        // Shows subject and body with their headings and makes buildResult include them.
        if (v.getId() == R.id.add_button) {
            extraFieldsShown = true;
            addButton.setVisibility(View.GONE);
            subjectEdit.setVisibility(View.VISIBLE);
            subjectLabel.setVisibility(View.VISIBLE);
            bodyEdit.setVisibility(View.VISIBLE);
            bodyLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume the keyboard opens on the address field.
        KeyboardUtils.showKeyboard(addressEdit);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);

        // Validity counts subject and body too, even while they are hidden.
        if (StringUtils.isEmpty(addressEdit.getText().toString()) && StringUtils.isEmpty(subjectEdit.getText().toString()) && StringUtils.isEmpty(bodyEdit.getText().toString())) {
            this.setValid(false);
        } else {
            this.setValid(true);
        }

    }

}
