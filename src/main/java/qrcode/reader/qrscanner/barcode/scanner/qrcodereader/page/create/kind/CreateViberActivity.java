/*
 * Builds a Viber QR payload from a country calling code and a phone number. initData reads the
 * last chosen code from PrefsManager, defaulting to "+1", into the code button. Tapping the button
 * opens a searchable country dialog, and a pick arrives through onCountrySelected, which saves it,
 * updates the button and closes the dialog. buildResult joins the button text and the typed
 * number. Validity depends on the number field alone, because the code always has a value.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.kind;

import C2.ViberContent;

import o6.HeaderAds;
import n6.ToolbarAds;
import util.KeyboardUtils;
import prefs.PrefsManager;
import model.QrContentType;
import logging.ErrorLogger;
import common.StringUtils;
import app.scan2.Analytics;
import k8.CountryAdapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R;

public class CreateViberActivity extends CreateKindActivity implements CountryAdapter.OnCountrySelectedListener {
    private EditText phoneInput;
    private TextView countryCodeButton;
    private AlertDialog countryDialog;
    ArrayList<String> countryNames = new ArrayList<>();
    /**
     * CreateWhatsappActivity uses the same key through the same PrefsManager instance, so a code
     * picked on either screen becomes the default on both.
     */
    private final String countryCodePrefKey = "pref_default_code";
    /**
     * initData and onCountrySelected keep this equal to the code button's text; buildResult reads
     * the button, not this field.
     */
    private String countryCode;

    /**
     * Set as soon as the picker opens, even if no country is chosen. logCreate reports it.
     */
    private boolean pickerOpened = false;

    /**
     * Each open inflates a new dialog and adapter, so search text from an earlier open does not
     * carry over.
     */
    private void showCountryPicker() {
        try {
            pickerOpened = true;
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_country_picker, null);
            ArrayList<String> countries = new ArrayList<>();
            String[] names = getResources().getStringArray(R.array.COUNTRY_NAMES);
            String[] codes = getResources().getStringArray(R.array.COUNTRY_CODES);
            // Names and codes are paired by index into "name_code" entries, so "X" and "+1" give
            // "X_+1". If the codes array is shorter, the exception is caught and logged and no
            // dialog appears.
            for (int i = 0; i < names.length; i++) {
                countries.add(names[i] + "_" + codes[i]);
                countryNames.add(names[i]);
            }
            final EditText searchInput = dialogView.findViewById(R.id.editText_country_search);
            RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view_countries);
            // The activity is passed to the adapter and implements its selection listener, which
            // is how a tapped country reaches onCountrySelected.
            final CountryAdapter countryAdapter = new CountryAdapter(this, this, countries);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(countryAdapter);
            searchInput.addTextChangedListener(new TextWatcher() {
                 @Override
                 public void afterTextChanged(Editable editable) {
                 }

                 @Override
                 public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                 }

                 @Override
                 public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                     // Cleared search text matches every country, so the whole list shows again.
                     countryAdapter.getFilter().filter(charSequence);
                 }
            });
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(dialogView);
            // Keeping the shown dialog lets onCountrySelected dismiss it.
            countryDialog = builder.show();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, CreateViberActivity.class));
    }

    @Override
    public void initViews() {
        super.initViews();

        HeaderAds.load(this);
        ToolbarAds.load(this);

        setTypeIcon(QrContentType.Viber);
    }

    @Override
    public void initData() {
        countryCodeButton = findViewById(R.id.button_country_code);
        phoneInput = findViewById(R.id.editText);
        countryCode = PrefsManager.getInstance().getString(countryCodePrefKey, "+1");
        countryCodeButton.setText(countryCode);
        countryCodeButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(this);
        ((TextView) findViewById(R.id.textViewSubHint)).setText(getString(R.string.type_the_your_x_phone_number_to_generate_qr_code, getString(R.string.key_viber)));
    }

    @Override
    protected void buildResult() {
        ViberContent viberContent = new ViberContent();
        // For example, code button "+1" and number "123456" give "+1123456", used for both phone
        // and content. No separator is inserted.
        viberContent.setPhone(countryCodeButton.getText() + phoneInput.getText().toString());
        viberContent.setContent(countryCodeButton.getText() + phoneInput.getText().toString());
        viberContent.build();
        this.result = viberContent;
    }

    @Override
    protected void logCreate() {
        if (pickerOpened) {
            Analytics.logCreateInput("Viber", "更改-区号");
        }
        Analytics.logCreateType("viber");
    }

    @Override
    public void onCountrySelected(String pickedCode) {
        try {
            countryCode = pickedCode;
            // Saving here makes the pick the default the next time the code is read. If dismiss
            // throws, the catch logs it after the code has already been saved and shown.
            PrefsManager.getInstance().putString(countryCodePrefKey, pickedCode);
            countryCodeButton.setText(countryCode);
            countryDialog.dismiss();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_country_code) {
            showCountryPicker();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        KeyboardUtils.showKeyboard(phoneInput);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // Only the number field registers this watcher, so s is always its text.
        if (StringUtils.isEmpty(s.toString())) {
            setValid(false);
            return;
        }
        setValid(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_viber;
    }
}
