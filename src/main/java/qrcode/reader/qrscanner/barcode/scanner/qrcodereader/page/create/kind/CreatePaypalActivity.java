/*
 * Builds a PayPal QR result from one input holding either a username or a link. initData binds the
 * views, registers this activity as listener, and reads the clipboard. The clipboard text reaches
 * showSuggestion and is kept in the suggestion field, which updateSuggestion shows only while the
 * text contains paypal.me and the input is empty or a case-insensitive prefix of it. The two tabs
 * only recolor themselves and change the input hint. buildResult stores the raw input, and
 * logCreate labels it by whether it contains "paypal.".
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.kind;

import content.PaypalContent;

import helper.ClipboardHelper;
import util.KeyboardUtils;

import app.scan2.Analytics;
import logging.ErrorLogger;
import common.StringUtils;
import model.QrContentType;
import paypalextras.PaypalPageExtras;
import paypalinit.PaypalPageInit;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class CreatePaypalActivity extends CreateKindActivity {
    private EditText inputField;
    private TextView linkTab;
    private TextView nameTab;
    private ImageView suggestionButton;
    private TextView suggestionView;

    /**
     * Clipboard text that stays null until ClipboardHelper calls back. updateSuggestion shows
     * nothing while it is null.
     */
    private String suggestion;

    /**
     * Codes passed to selectTab, mapped to tabs as described on that method.
     */
    private final int TAB_NAME = 1;
    private final int TAB_LINK = 2;

    /**
     * Keeps the clipboard text even when it equals the input, but writes it into the suggestion
     * view only when it differs.
     */
    private void showSuggestion(String suggestion) {
        this.suggestion = suggestion;
        if (this.suggestion == null || this.suggestion.equals(inputField.getText().toString())) {
            return;
        }
        suggestionView.setText(this.suggestion);
        updateSuggestion();
    }

    @Override
    public void initViews() {
        super.initViews();
        PaypalPageInit.attach(this);
        PaypalPageExtras.attach(this);
        setTypeIcon(QrContentType.Paypal);
    }

    @Override
    public void initData() {
        inputField = findViewById(R.id.input_field);
        linkTab = findViewById(R.id.paypal_link_tab);
        nameTab = findViewById(R.id.paypal_name_tab);
        // The clear_btn view is used as the suggestion's button, and onClick treats it like the
        // suggestion text.
        suggestionButton = findViewById(R.id.clear_btn);
        suggestionView = findViewById(R.id.suggestion);

        inputField.addTextChangedListener(this);
        linkTab.setOnClickListener(this);
        nameTab.setOnClickListener(this);
        suggestionView.setOnClickListener(this);
        suggestionButton.setOnClickListener(this);

        // Called last, after the listeners are registered, so the suggestion callback operates on
        // bound views.
        ClipboardHelper.readText(this, this::showSuggestion);
    }

    @Override
    protected void buildResult() {
        PaypalContent paypalContent = new PaypalContent();
        // Value and display text are both the input exactly as typed.
        paypalContent.setValue(inputField.getText().toString());
        paypalContent.setDisplayText(inputField.getText().toString());
        paypalContent.generate();
        this.result = paypalContent;
    }

    /**
     * TAB_NAME highlights nameTab (paypal_name_tab) with the username hint, and TAB_LINK highlights
     * linkTab (paypal_link_tab) with the link hint.
     */
    private void selectTab(int tabId) {
        // Both tabs are reset to transparent and grey before the chosen one is highlighted.
        linkTab.setBackgroundColor(Color.TRANSPARENT);
        linkTab.setTextColor(Color.parseColor("#9EA5B6"));
        nameTab.setBackgroundColor(Color.TRANSPARENT);
        nameTab.setTextColor(Color.parseColor("#9EA5B6"));

        if (tabId == TAB_NAME) {
            nameTab.setBackgroundResource(R.drawable.bg_tab_selected);
            nameTab.setTextColor(Color.WHITE);
            inputField.setHint(R.string.enter_paypal_username);

        } else if (tabId == TAB_LINK) {
            linkTab.setBackgroundResource(R.drawable.bg_tab_selected);
            linkTab.setTextColor(Color.WHITE);
            inputField.setHint(R.string.enter_paypal_email);
        }
    }

    @Override
    protected void logCreate() {
        // An empty input logs no input label. Otherwise "paypal.me/name" logs the link label and
        // "name" logs the username label. The type event is logged in every case.
        if (inputField.getText().toString().length() > 0) {
            if (inputField.getText().toString().contains("paypal.")) {
                Analytics.logCreateInput("Paypal", "创建种类-melink");
            } else {
                Analytics.logCreateInput("Paypal", "创建种类-me username");
            }
        }
        Analytics.logCreateType("paypal");
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.paypal_link_tab) {
            selectTab(TAB_LINK);
        } else if (viewId == R.id.paypal_name_tab) {
            selectTab(TAB_NAME);
        } else if (viewId == R.id.clear_btn || viewId == R.id.suggestion) {
            // Setting the text triggers onTextChanged and updateSuggestion, which hide the views
            // once the lengths match. The cursor is then placed at the end.
            this.inputField.setText(suggestionView.getText());
            this.inputField.setSelection(suggestionView.getText().length());
            suggestionView.setVisibility(View.GONE);
            suggestionButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens the keyboard on the input whenever the activity resumes.
        KeyboardUtils.showKeyboard(inputField);
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, CreatePaypalActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // Refreshes the suggestion first. Validity then follows only whether the changed text is
        // empty.
        updateSuggestion();

        if (StringUtils.isEmpty(s.toString())) {
            setValid(false);
        } else {
            setValid(true);
        }
    }

    // Shows the clipboard suggestion while the input is still a prefix of a paypal.me link.
    private void updateSuggestion() {
        try {
            // Returns early while the views are not yet bound or there is no suggestion.
            if (inputField == null || suggestion == null) return;
            // An input at least as long as the suggestion hides it. This also keeps the substring
            // below within bounds.
            if (inputField.getText().toString().length() >= suggestion.length()) {
                suggestionButton.setVisibility(View.GONE);
                suggestionView.setVisibility(View.GONE);
            } else if (inputField.getText().toString().length() == 0 && suggestion.contains("paypal.me")) {
                suggestionButton.setVisibility(View.VISIBLE);
                suggestionView.setVisibility(View.VISIBLE);
            } else if (inputField.getText().toString().length() > 0 && suggestion.contains("paypal.me") &&
                    suggestion.substring(0, inputField.getText().toString().length()).equalsIgnoreCase(inputField.getText().toString())) {
                suggestionButton.setVisibility(View.VISIBLE);
                suggestionView.setVisibility(View.VISIBLE);
            } else {
                // Hides both views for other clipboard text or an input that diverges from the
                // suggestion.
                suggestionButton.setVisibility(View.GONE);
                suggestionView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_paypal;
    }
}
