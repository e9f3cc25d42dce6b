/*
 * Offers a single text field for plain-text content and fills it from the clipboard. Each onResume
 * registers onClipboardText with ClipboardHelper, and that callback copies clipboard text into the
 * field only while the field is empty. onTextChanged keeps a character count, shows the clear
 * button only for non-empty text and enables creation only when text is present. buildResult wraps
 * the field's text in a TextContent.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.kind;

import util.KeyboardUtils;
import helper.ClipboardHelper;
import logging.ErrorLogger;
import common.StringUtils;
import model.QrContentType;
import content.TextContent;
import app.scan2.Analytics;
import clipboardpage.ClipboardActivityHelper;
import clipboardstatus.ClipboardStatusHelper;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R;

/***
 * Clipboard
 */
public class CreateClipboardActivity extends CreateKindActivity {

    // UI
    private EditText textEdit;
    private TextView countLabel;
    private ImageView clearButton;

    /**
     * Most recent clipboard text received; it starts empty.
     */
    private String lastText = "";

    /**
     * Text the user has already typed is never overwritten, because the field is filled only while
     * it is empty. After the text is inserted, the cursor moves to its end.
     */
    private void onClipboardText(String text) {
        lastText = text;
        if (StringUtils.isEmpty(textEdit.getText().toString())) {
            // When both the field and the clipboard text are empty, this check skips setText.
            if (!lastText.equals(textEdit.getText().toString())) {
                textEdit.setText(lastText);
                if (lastText.length() > 0) {
                    textEdit.setSelection(lastText.length());
                }
            }
        }
    }


    public static void start(Context context) {
        context.startActivity(new Intent(context, CreateClipboardActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_clipboard;
    }

    @Override
    public void initViews() {
        super.initViews();
        ClipboardActivityHelper.attach(this);
        ClipboardStatusHelper.attach(this);
        setTypeIcon(QrContentType.Clipboard);
    }

    @Override
    public void initData() {
        textEdit = findViewById(R.id.edit_text);
        countLabel = findViewById(R.id.count_label);
        clearButton = findViewById(R.id.clear_button);
        textEdit.addTextChangedListener(this);
        clearButton.setOnClickListener(this);
    }

    @Override
    protected void buildResult() {
        // A call before initData leaves result untouched.
        if (textEdit != null) {
            // The same text goes to the constructor and to setText, and build runs before the
            // result is stored.
            TextContent content = new TextContent(textEdit.getText().toString());
            content.setText(textEdit.getText().toString());
            content.build();
            this.result = content;
        }
    }

    @Override
    protected void logCreate() {
        Analytics.logCreateType("clipboard");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clear_button) {
            // When the text actually changes, setText("") passes through onTextChanged; the two
            // lines below also set the count and button state directly.
            textEdit.setText("");
            countLabel.setText(String.valueOf(0));
            clearButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // The clipboard observer is registered on every resume, after the keyboard is shown.
        super.onResume();
        // Focus en edittext
        KeyboardUtils.showKeyboard(textEdit);
        // Escuchar portapapeles
        ClipboardHelper.observeClipboard(this, this::onClipboardText);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        try {
            // Actualiza el recuento de caracteres
            if (s.length() > 0) {
                // The count is the length of the whole field text s; a length of zero hides the
                // clear button and disables creation.
                countLabel.setText(String.valueOf(s.length()));
                clearButton.setVisibility(View.VISIBLE);
            } else {
                countLabel.setText("0");
            }
            if (s.length() <= 0) {
                clearButton.setVisibility(View.GONE);
            }

            // enable or disable content button
            if (StringUtils.isEmpty(s.toString())) {
                this.setValid(false);
            } else {
                this.setValid(true);
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
