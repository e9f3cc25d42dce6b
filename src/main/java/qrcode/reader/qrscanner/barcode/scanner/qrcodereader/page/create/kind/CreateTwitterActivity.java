/*
 * Builds a Twitter QR payload from one field that takes either a username or a profile URL. Two
 * tabs switch only the highlight and the hint. As on the text screen, clipboard text delivered to
 * setSuggestion becomes a suggestion. Here it is offered only when it contains "twitter.com" and
 * the input is still a prefix of it. buildResult sends the raw input as both username and content,
 * and logCreate classifies it as URL or username by its text, not by the selected tab.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.kind;

import C2.TwitterContent;

import X5.PageAds;
import f6.FooterAds;
import helper.ClipboardHelper;
import helper.HelpGuide;
import util.KeyboardUtils;
import model.QrContentType;
import logging.ErrorLogger;
import common.StringUtils;
import app.scan2.Analytics;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R;

public class CreateTwitterActivity extends CreateKindActivity {
    private EditText inputField;
    private ImageView suggestionButton;
    private TextView suggestionView;
    /**
     * Holds the last clipboard text. It stays null until ClipboardHelper calls setSuggestion.
     */
    private String suggestion;
    private TextView usernameTabButton, urlTabButton;
    /**
     * The ids selectTab takes for each tab.
     */
    private final int usernameTabId = 2;
    private final int urlTabId = 1;

    private void setSuggestion(String clipText) {
        suggestion = clipText;
        if (suggestion != null && !suggestion.equals(inputField.getText().toString())) {
            suggestionView.setText(suggestion);
            updateSuggestionVisibility();
        }
    }

    /**
     * Both tabs are reset to a transparent background and the same unselected text color. Then the
     * tab matching id is highlighted and the hint is set. Any other id leaves both tabs unselected
     * and the hint unchanged. The input text is kept when switching tabs.
     */
    private void selectTab(int id) {
        try {
            urlTabButton.setBackgroundColor(Color.TRANSPARENT);
            urlTabButton.setTextColor(Color.parseColor("#9EA5B6"));
            usernameTabButton.setBackgroundColor(Color.TRANSPARENT);
            usernameTabButton.setTextColor(Color.parseColor("#9EA5B6"));
            if (id == urlTabId) {
                urlTabButton.setBackgroundResource(R.drawable.bg_input_button);
                urlTabButton.setTextColor(Color.WHITE);
                inputField.setHint(getString(R.string.enter_the_text));
            } else if (id == usernameTabId) {
                usernameTabButton.setBackgroundResource(R.drawable.bg_input_button);
                usernameTabButton.setTextColor(Color.WHITE);
                inputField.setHint(getString(R.string.type_the_twitter_username));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, CreateTwitterActivity.class));
    }

    private void updateSuggestionVisibility() {
        try {
            // Without a suggestion there is nothing to show or compare.
            if (suggestion == null) return;
            // An input at least as long as the suggestion hides it, which also keeps the substring
            // below within bounds.
            if (inputField.getText().toString().length() >= suggestion.length()) {
                suggestionButton.setVisibility(View.GONE);
                suggestionView.setVisibility(View.GONE);
            } else if (inputField.getText().toString().length() == 0 && suggestion.contains("twitter.com")) {
                suggestionButton.setVisibility(View.VISIBLE);
                suggestionView.setVisibility(View.VISIBLE);
            } else if (inputField.getText().toString().length() <= 0 || !suggestion.contains("twitter.com") || !suggestion.substring(0, inputField.getText().toString().length()).equalsIgnoreCase(inputField.getText().toString())) {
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

    @Override
    public void initViews() {
        super.initViews();

        PageAds.load(this);
        FooterAds.load(this);

        setTypeIcon(QrContentType.Twitter);
    }

    @Override
    public void initData() {
        inputField = findViewById(R.id.editText);
        urlTabButton = findViewById(R.id.button_entry_url);
        usernameTabButton = findViewById(R.id.button_entry_username);
        // The suggestion button is shown and hidden together with the suggestion view.
        suggestionButton = findViewById(R.id.button_suggestion);
        suggestionView = findViewById(R.id.textViewSuggestion);
        suggestionView.setOnClickListener(this);
        urlTabButton.setOnClickListener(this);
        usernameTabButton.setOnClickListener(this);
        suggestionButton.setOnClickListener(this);
        inputField.addTextChangedListener(this);

        // The suggestion can appear only after ClipboardHelper hands the clipboard text to
        // setSuggestion.
        ClipboardHelper.readText(this, this::setSuggestion);
    }

    @Override
    public void onHelp() {
        // The Twitter guide is shown before the inherited help handling runs.
        HelpGuide.showTwitter(this);
        super.onHelp();
    }

    @Override
    protected void buildResult() {
        TwitterContent twitterContent = new TwitterContent();
        // The text goes in unchanged whichever tab is selected, so a pasted URL is also stored as
        // the username.
        twitterContent.setUsername(inputField.getText().toString());
        twitterContent.setContent(inputField.getText().toString());
        twitterContent.build();
        result = twitterContent;
    }

    @Override
    protected void logCreate() {
        try {
            Analytics.logCreateType("twitter");
            // Any input containing "twitter.com" is logged as a URL, including one typed on the
            // username tab.
            if (inputField.getText().toString().contains("twitter.com")) {
                Analytics.logCreateInput("Twitter", "创建种类-URL");
            } else {
                Analytics.logCreateInput("Twitter", "创建种类-username");
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tab taps only restyle the tabs through selectTab; they neither clear nor re-validate the
        // input.
        if (id == R.id.button_entry_username) {
            selectTab(usernameTabId);
        } else if (id == R.id.button_entry_url) {
            selectTab(urlTabId);
        } else if (id == R.id.button_suggestion || id == R.id.textViewSuggestion) {
            // Setting the text fires onTextChanged, and its visibility check already hides the
            // suggestion because the lengths are now equal. The views are hidden here as well.
            inputField.setText(suggestionView.getText());
            inputField.setSelection(suggestionView.getText().length());
            suggestionView.setVisibility(View.GONE);
            suggestionButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        KeyboardUtils.showKeyboard(inputField);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // Visibility is refreshed before validity, and any non-empty input, whether URL or
        // username, counts as valid.
        updateSuggestionVisibility();
        if (StringUtils.isEmpty(s.toString())) {
            setValid(false);
            return;
        }
        setValid(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_twitter;
    }
}
