/*
 * Builds an Instagram QR result from one input that accepts either a profile URL or a username.
 * Clipboard text read in initData arrives through showSuggestion and is kept in the suggestion
 * field. updateSuggestion then shows it only while the input is empty or a case-insensitive prefix
 * of text containing instagram.com. Tapping the suggestion or its button fills the input. The URL
 * and username tabs change only colors and the hint text, and buildResult and logCreate both work
 * from the raw input.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.kind;

import helper.ClipboardHelper;
import helper.HelpGuide;
import util.KeyboardUtils;

import app.scan2.Analytics;
import logging.ErrorLogger;
import common.StringUtils;
import content.InstagramContent;
import instagramextras.InstagramPageExtras;
import instagraminit.InstagramPageInit;
import model.QrContentType;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class CreateInstagramActivity extends CreateKindActivity {
    private TextView urlTab;
    private TextView idTab;
    private EditText inputField;
    private ImageView suggestionButton;
    private TextView suggestionView;
    /**
     * Holds the last clipboard text. It stays null until ClipboardHelper calls back, and while it
     * is null no suggestion is ever shown.
     */
    private String suggestion;

    /**
     * Codes for selectTab. Only these two values highlight a tab.
     */
    private final int TAB_URL = 1;
    private final int TAB_ID = 2;

    /**
     * Stores the clipboard text even when it equals the input, but fills the suggestion view only
     * when it differs. Any exception is logged.
     */
    private void showSuggestion(String suggestion) {
        try {
            this.suggestion = suggestion;
            if (this.suggestion == null || this.suggestion.equals(inputField.getText().toString())) {
                return;
            }
            suggestionView.setText(this.suggestion);
            updateSuggestion();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        InstagramPageInit.attach(this);
        InstagramPageExtras.attach(this);
        setTypeIcon(QrContentType.Instagram);
    }

    @Override
    public void initData() {
        urlTab = findViewById(R.id.url_tab);
        idTab = findViewById(R.id.id_tab);
        inputField = findViewById(R.id.input_field);
        // The clear_btn view serves as the suggestion button. onClick applies the suggestion for
        // it just as for the suggestion text.
        suggestionButton = findViewById(R.id.clear_btn);
        suggestionView = findViewById(R.id.suggestion);


        urlTab.setOnClickListener(this);
        idTab.setOnClickListener(this);
        inputField.addTextChangedListener(this);
        suggestionView.setOnClickListener(this);
        suggestionButton.setOnClickListener(this);

        // The clipboard is read after the listeners are registered, so showSuggestion and
        // updateSuggestion act on views that are already bound.
        ClipboardHelper.readText(this, this::showSuggestion);
    }

    @Override
    public void onHelp() {
        super.onHelp();
        HelpGuide.showInstagram(this);
    }

    @Override
    protected void buildResult() {
        InstagramContent instagramContent = new InstagramContent();
        // Both value and display text are the untrimmed input.
        instagramContent.setValue(inputField.getText().toString());
        instagramContent.setDisplayText(inputField.getText().toString());
        instagramContent.generate();
        this.result = instagramContent;
    }

    private void selectTab(int tabId) {
        try {
            // Both tabs are cleared before the chosen one is highlighted, so switching never
            // leaves two tabs selected.
            urlTab.setBackgroundColor(Color.TRANSPARENT);
            urlTab.setTextColor(Color.parseColor("#9EA5B6"));
            idTab.setBackgroundColor(Color.TRANSPARENT);
            idTab.setTextColor(Color.parseColor("#9EA5B6"));

            if (tabId == TAB_URL) {
                urlTab.setBackgroundResource(R.drawable.bg_tab_selected);
                urlTab.setTextColor(Color.WHITE);
                inputField.setHint(getString(R.string.enter_instagram_url));

            } else if (tabId == TAB_ID) {
                idTab.setBackgroundResource(R.drawable.bg_tab_selected);
                idTab.setTextColor(Color.WHITE);
                inputField.setHint(getString(R.string.enter_instagram_username));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    @Override
    protected void logCreate() {
        try {
            // The type event is logged before the input label here. The label depends only on
            // whether the input contains instagram.com: "instagram.com/name" logs the URL label,
            // and "name" logs the username label.
            Analytics.logCreateType("instagram");
            if (inputField.getText().toString().contains("instagram.com")) {
                Analytics.logCreateInput("Instagram", "创建种类-URL");
            } else {
                Analytics.logCreateInput("Instagram", "创建种类-username");
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.id_tab) {
            selectTab(TAB_ID);
        } else if (viewId == R.id.url_tab) {
            selectTab(TAB_URL);
        } else if (viewId == R.id.clear_btn || viewId == R.id.suggestion) {
            // Copying the suggestion triggers onTextChanged, which hides the views because the
            // lengths now match. The selection then puts the cursor after the last character.
            this.inputField.setText(suggestionView.getText());
            this.inputField.setSelection(suggestionView.getText().length());
            suggestionView.setVisibility(View.GONE);
            suggestionButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opens the keyboard on the input every time the activity resumes.
        KeyboardUtils.showKeyboard(inputField);
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, CreateInstagramActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // The suggestion visibility is updated first. The activity is then valid exactly when the
        // changed text is non-empty.
        updateSuggestion();

        if (StringUtils.isEmpty(s.toString())) {
            setValid(false);
        } else {
            setValid(true);
        }
    }

    // Shows the clipboard suggestion while the input is still a prefix of an Instagram link.
    private void updateSuggestion() {
        try {
            // Without a suggestion there is nothing to show or compare.
            if (suggestion == null) return;
            // An input at least as long as the suggestion hides it. This also guarantees that the
            // substring below never runs past the end of the suggestion.
            if (inputField.getText().toString().length() >= suggestion.length()) {
                suggestionButton.setVisibility(View.GONE);
                suggestionView.setVisibility(View.GONE);
            } else if (inputField.getText().toString().length() == 0 && suggestion.contains("instagram.com")) {
                suggestionButton.setVisibility(View.VISIBLE);
                suggestionView.setVisibility(View.VISIBLE);
            } else if (inputField.getText().toString().length() > 0 && suggestion.contains("instagram.com") &&
                    suggestion.substring(0, inputField.getText().toString().length()).equalsIgnoreCase(inputField.getText().toString())) {
                suggestionButton.setVisibility(View.VISIBLE);
                suggestionView.setVisibility(View.VISIBLE);
            } else {
                // Hides both views for a non-Instagram suggestion or a diverging input.
                suggestionButton.setVisibility(View.GONE);
                suggestionView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_instagram;
    }
}
