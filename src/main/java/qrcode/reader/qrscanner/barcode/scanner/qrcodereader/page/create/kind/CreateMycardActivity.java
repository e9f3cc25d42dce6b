/*
 * Builds a contact-card QR result from six text fields and a birthday. The birthday is a Calendar
 * set to the current date in initData and changed through a DatePickerDialog. onDateSet updates
 * that Calendar and the displayed label. buildResult formats the birthday as year, two-digit month
 * and two-digit day, and takes the display text from the first non-blank field. onTextChanged
 * marks the activity valid when any text field is non-empty, and logCreate logs one event per
 * filled field plus one for the birthday when the picker was opened.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.kind;

import content.MyCardContent;

import util.KeyboardUtils;

import app.scan2.Analytics;
import logging.ErrorLogger;
import common.StringUtils;
import datetime.DateFormatHelper;
import model.QrContentType;
import mycardextras.MyCardPageExtras;
import mycardinit.MyCardPageInit;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

public class CreateMycardActivity extends CreateKindActivity {
    private EditText nameField;
    private EditText phoneField;
    private EditText emailField;
    private EditText addressField;
    private EditText organizationField;
    private EditText notesField;
    private TextView birthdayView;

    /**
     * Holds the chosen birthday. It starts as the current date, so buildResult always has a date
     * even when the user never opens the picker.
     */
    private Calendar birthday;

    /**
     * Set to true as soon as the picker dialog is shown, before any date is chosen. logCreate
     * reads it.
     */
    private boolean birthdayChanged = false;

    @SuppressLint("SetTextI18n")
    private void showDatePicker() {
        try {
            // The dialog opens on the date currently held in birthday, and its result is delivered
            // to onDateSet.
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, this::onDateSet, birthday.get(Calendar.YEAR), birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
            birthdayChanged = true;
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * The picker's month is zero-based like Calendar.MONTH, so it is stored as given and shifted
     * by one only for formatMonth. For example, month 0 is shown through formatMonth(1).
     */
    private void onDateSet(DatePicker datePicker, int year, int month, int day) {
        birthday.set(Calendar.YEAR, year);
        birthday.set(Calendar.MONTH, month);
        birthday.set(Calendar.DAY_OF_MONTH, day);

        // The year is only shown when it differs from the current one.
        if (year != Calendar.getInstance().get(Calendar.YEAR)) {
            // Two spaces separate the day from the year. For example, year 1990, month 4, day 9
            // shows formatMonth(5) followed by " 9  1990".
            birthdayView.setText(DateFormatHelper.formatMonth(month + 1) + " " + day + "  " + year);
        } else {
            birthdayView.setText(DateFormatHelper.formatMonth(month + 1) + " " + day);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        MyCardPageInit.attach(this);
        MyCardPageExtras.attach(this);
        setTypeIcon(QrContentType.MyCard);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void initData() {
        nameField = findViewById(R.id.name_field);
        phoneField = findViewById(R.id.phone_number_field);
        emailField = findViewById(R.id.email_field);
        addressField = findViewById(R.id.address_field);
        organizationField = findViewById(R.id.organization_field);
        notesField = findViewById(R.id.notes_field);
        birthdayView = findViewById(R.id.birthday_field);

        // The birthday starts at today's date and time as given by Calendar.getInstance().
        birthday = Calendar.getInstance();

        // The initial label has no year, matching onDateSet for a date in the current year. The
        // zero-based month is shifted by one for formatMonth.
        birthdayView.setText(DateFormatHelper.formatMonth(birthday.get(Calendar.MONTH) + 1) + " " + birthday.get(Calendar.DAY_OF_MONTH));

        // All six text fields share this activity as their watcher, so any edit re-runs the
        // validity check across every field.
        nameField.addTextChangedListener(this);
        phoneField.addTextChangedListener(this);
        emailField.addTextChangedListener(this);
        addressField.addTextChangedListener(this);
        organizationField.addTextChangedListener(this);
        notesField.addTextChangedListener(this);

        birthdayView.setOnClickListener(this);

        TextView nameText = findViewById(R.id.name_text);
        TextView phoneText = findViewById(R.id.phone_number_text);
        TextView addressText = findViewById(R.id.address_text);
        TextView organizationText = findViewById(R.id.organization_text);

        // Any colon in these label strings is removed before display.
        nameText.setText(getString(R.string.name).replace(":", ""));
        phoneText.setText(getString(R.string.phone_number).replace(":", ""));
        addressText.setText(getString(R.string.address).replace(":", ""));
        organizationText.setText(getString(R.string.organization).replace(":", ""));
    }

    @Override
    protected void buildResult() {
        MyCardContent myCardContent = new MyCardContent();

        // Calendar.MONTH is zero-based, so one is added. Months and days below 10 are padded with
        // a zero. For example, March 5, 1990 gives month 3, then "03", day "05", and the birthday
        // "19900305".
        int month = birthday.get(Calendar.MONTH) + 1;
        String monthStr = month + "";

        if (month < 10) {
            monthStr = "0" + month;
        }

        String dayStr = birthday.get(Calendar.DAY_OF_MONTH) + "";
        if (birthday.get(Calendar.DAY_OF_MONTH) < 10) {
            dayStr = "0" + birthday.get(Calendar.DAY_OF_MONTH) + "";
        }

        myCardContent.setName(nameField.getText().toString());
        myCardContent.setOrganization(organizationField.getText().toString());
        myCardContent.setPhone(phoneField.getText().toString());
        myCardContent.setEmail(emailField.getText().toString());
        // The birthday is always set, even if the picker was never opened, in which case it is
        // today's date.
        myCardContent.setBirthday(birthday.get(Calendar.YEAR) + monthStr + dayStr);
        myCardContent.setAddress(addressField.getText().toString());
        myCardContent.setNotes(notesField.getText().toString());
        // The first non-empty field is used as display text, the birthday as a last resort.
        String displayText = !TextUtils.isEmpty(nameField.getText().toString().trim()) ? nameField.getText().toString().trim() :
                !TextUtils.isEmpty(phoneField.getText().toString().trim()) ? phoneField.getText().toString() :
                        !TextUtils.isEmpty(emailField.getText().toString().trim()) ? emailField.getText().toString() :
                                !TextUtils.isEmpty(organizationField.getText().toString().trim()) ? organizationField.getText().toString() :
                                        !TextUtils.isEmpty(addressField.getText().toString().trim()) ? addressField.getText().toString() :
                                                !TextUtils.isEmpty(notesField.getText().toString().trim()) ?
                                                        notesField.getText().toString() :
                                                        birthday.get(Calendar.YEAR) + monthStr + dayStr;
        myCardContent.setDisplayText(displayText);
        myCardContent.generate();
        this.result = myCardContent;
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, CreateMycardActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void logCreate() {
        try {
            // One input event is logged per non-empty field, and the birthday event is logged when
            // the picker was opened. The type event is logged last.
            if (nameField.getText().toString().length() > 0) {
                Analytics.logCreateInput("MyCard", "填写-name");
            }
            if (phoneField.getText().toString().length() > 0) {
                Analytics.logCreateInput("MyCard", "填写-phone number");
            }
            if (emailField.getText().toString().length() > 0) {
                Analytics.logCreateInput("MyCard", "填写-email");
            }
            if (addressField.getText().toString().length() > 0) {
                Analytics.logCreateInput("MyCard", "填写-address");
            }
            if (birthdayChanged) {
                Analytics.logCreateInput("MyCard", "更改-birthday");
            }
            if (organizationField.getText().toString().length() > 0) {
                Analytics.logCreateInput("MyCard", "填写-organization");
            }
            if (notesField.getText().toString().length() > 0) {
                Analytics.logCreateInput("MyCard", "填写-notes");
            }
            Analytics.logCreateType("mycard");
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onClick(View v) {
        // The birthday label is the only view with a click listener here.
        if (v.getId() == R.id.birthday_field) {
            showDatePicker();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus and the keyboard go to the name field each time the activity resumes.
        KeyboardUtils.showKeyboard(nameField);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        try {
            // The birthday is left out because it always holds a value. The card becomes valid
            // once any of the six text fields has text.
            if (StringUtils.isEmpty(nameField.getText().toString()) &&
                    StringUtils.isEmpty(phoneField.getText().toString()) &&
                    StringUtils.isEmpty(emailField.getText().toString()) &&
                    StringUtils.isEmpty(addressField.getText().toString()) &&
                    StringUtils.isEmpty(organizationField.getText().toString()) &&
                    StringUtils.isEmpty(notesField.getText().toString())
            ) {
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
        return R.layout.activity_create_mycard;
    }
}
