/*
 * Builds a plain-text QR payload and offers the clipboard text as a one-tap suggestion. initData
 * wires the views and asks ClipboardHelper for the clipboard text, which arrives through
 * setSuggestion. Every edit then refreshes the character count, the clear button, the suggestion
 * visibility and the valid flag. Tapping the suggestion copies it into the input. buildResult uses
 * the input text as both the content and the text of a TextContent.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.kind;

import content.TextContent;

import w6.SmallAds;
import Y5.ScreenAds;
import helper.ClipboardHelper;
import util.KeyboardUtils;
import model.QrContentType;
import logging.ErrorLogger;
import common.StringUtils;
import app.scan2.Analytics;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R;

public class CreateTextActivity extends CreateKindActivity {
    private EditText textInput;
    private ImageView clearButton;
    private TextView charCountView, suggestionView;
    private ImageView suggestionButton;
    /**
     * Holds the last clipboard text received. It stays null until setSuggestion runs, and while it
     * is null updateSuggestionVisibility does nothing.
     */
    private String suggestion;

    private void setSuggestion(String clipText) {
        suggestion = clipText;
        // Clipboard text equal to the current input is stored but not displayed, since offering it
        // would change nothing.
        if (suggestion != null && !suggestion.equals(textInput.getText().toString())) {
            if (suggestionView != null) {
                suggestionView.setText(suggestion);
            }
            updateSuggestionVisibility();
        }
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, CreateTextActivity.class));
    }

    private void updateSuggestionVisibility() {
        if (textInput != null && textInput.getText() != null && suggestion != null) {
            try {
                // An input at least as long as the suggestion hides it. This branch also keeps the
                // substring below from running past the end of the suggestion.
                if (textInput.getText().toString().length() >= suggestion.length()) {
                    suggestionButton.setVisibility(View.GONE);
                    suggestionView.setVisibility(View.GONE);
                } else if (textInput.getText().toString().length() == 0) {
                    suggestionButton.setVisibility(View.VISIBLE);
                    suggestionView.setVisibility(View.VISIBLE);
                } else if (textInput.getText().toString().length() <= 0 || !suggestion.substring(0, textInput.getText().toString().length()).equalsIgnoreCase(textInput.getText().toString())) {
                    suggestionButton.setVisibility(View.GONE);
                    suggestionView.setVisibility(View.GONE);
                } else {
                    suggestionButton.setVisibility(View.VISIBLE);
                    suggestionView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    @Override
    public void initViews() {
        super.initViews();

        SmallAds.load(this);
        ScreenAds.load(this);

        setTypeIcon(QrContentType.Text);
    }

    @Override
    public void initData() {
        textInput = findViewById(R.id.editText);
        charCountView = findViewById(R.id.textCount);
        clearButton = findViewById(R.id.button_clear);
        suggestionButton = findViewById(R.id.button_suggestion);
        suggestionView = findViewById(R.id.textViewSuggestion);
        textInput.addTextChangedListener(this);
        clearButton.setOnClickListener(this);
        suggestionButton.setOnClickListener(this);
        suggestionView.setOnClickListener(this);

        // The suggestion can appear only once ClipboardHelper calls back into setSuggestion with
        // the clipboard text.
        ClipboardHelper.readText(this, this::setSuggestion);
    }

    @Override
    protected void buildResult() {
        TextContent textContent = new TextContent();
        textContent.setContent(textInput.getText().toString());
        textContent.setText(textInput.getText().toString());
        textContent.build();
        result = textContent;
    }

    @Override
    protected void logCreate() {
        Analytics.logCreateType("text");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_clear) {
            // setText fires onTextChanged, which also hides the clear button and marks the form
            // invalid.
            textInput.setText("");
            charCountView.setText("0");
        } else if (id == R.id.button_suggestion || id == R.id.textViewSuggestion) {
            // The cursor moves to the end of the copied text. Both suggestion views are hidden,
            // since the input now equals the suggestion.
            textInput.setText(suggestionView.getText());
            textInput.setSelection(suggestionView.getText().length());
            charCountView.setText(String.valueOf(suggestionView.getText().length()));
            suggestionButton.setVisibility(View.GONE);
            suggestionView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        KeyboardUtils.showKeyboard(textInput);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        try {
            charCountView.setText(String.valueOf(s.length()));
            updateSuggestionVisibility();
            // The clear button is visible only while the input has at least one character.
            clearButton.setVisibility(View.VISIBLE);
            if (s.length() <= 0) {
                clearButton.setVisibility(View.GONE);
            }
            if (StringUtils.isEmpty(s.toString())) {
                setValid(false);
                return;
            }
            setValid(true);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_text;
    }
}
