/*
 * Collects an event's title, location, description, start, end and an all-day flag, and turns them
 * into a CalendarContent result. initData finds the views, sets start to now and end to one hour
 * later, snaps both to the half hour and draws the labels. Tapping the start or end label opens a
 * date picker, which is followed by a time picker unless all-day is on. Both pickers write into
 * startCalendar or endCalendar, keep end from falling before start, and redraw the labels through
 * updateLabels. buildResult reads the two calendars as compact date strings, adding "T" and a time
 * part for timed events, and the create button stays enabled while any of the three text fields
 * holds text.
 */
package qrcode.reader.qrscanner.barcode.scanner.qrcodereader.page.create.kind;

import util.KeyboardUtils;
import logging.ErrorLogger;
import common.StringUtils;
import model.QrContentType;
import content.CalendarContent;
import app.scan2.Analytics;
import datetime.DateFormatHelper;
import calendarpage.CalendarActivityHelper;
import calendarstatus.CalendarStatusHelper;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.SwitchCompat;

import java.util.Calendar;
import qrcode.reader.qrscanner.barcode.scanner.qrcodereader.R;

/**
 * Calendar
 */
public class CreateCalendarActivity extends CreateKindActivity {

    // UI
    private EditText titleEdit, locationEdit, descriptionEdit;

    private TextView locationLabel, startLabel, endLabel;
    private ImageView locationToggle;
    /**
     * Start and end of the event, shared by the pickers, the rounding step and buildResult;
     * onTimeSet and onDateSet may replace endCalendar with a fresh clone of startCalendar.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;
    /**
     * Captured once in initData and used only to decide whether a label needs a year prefix.
     */
    private Calendar nowCalendar;
    /**
     * Mode value that selects startCalendar in the picker code; any other value, such as the 2
     * passed from onClick, selects endCalendar.
     */
    private final int pickerStart = 1;
    /**
     * Set by the all-day switch; when true, labels drop the time, the time picker is skipped and
     * buildResult writes dates only.
     */
    private boolean allDay = false;


    /**
     * Builds both dialogs but shows only the date picker; onDateSet later opens the time picker,
     * so the user picks a date first and then a time.
     */
    private void showPickers(final int pickerMode) {
        try {
            // The initial hour and minute are read now, before any date is picked, from whichever
            // calendar the mode selects; the last argument makes it a 24-hour clock.
            TimePickerDialog timePickerDialog = new TimePickerDialog(this, (timePicker, hourOfDay, minute) -> {
                onTimeSet(pickerMode, timePicker, hourOfDay, minute);
            }, (pickerMode == pickerStart ? startCalendar : endCalendar).get(Calendar.HOUR_OF_DAY),
                    (pickerMode == pickerStart ? startCalendar : endCalendar).get(Calendar.MINUTE), true);
            // Year, zero-based month and day come from the same calendar, which matches the
            // picker's own zero-based month.
            DatePickerDialog datePickerDialog = new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
                onDateSet(pickerMode, timePickerDialog, view, year, month, dayOfMonth);
            }, (pickerMode == pickerStart ? startCalendar : endCalendar).get(Calendar.YEAR),
                    (pickerMode == pickerStart ? startCalendar : endCalendar).get(Calendar.MONTH),
                    (pickerMode == pickerStart ? startCalendar : endCalendar).get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        } catch (Exception e) {
            // Any failure while building or showing the dialogs is only logged, so the tap has no
            // visible effect.
            ErrorLogger.log(e);
        }

    }


    /**
     * Writes the picked hour and minute into the chosen calendar, then applies the end-after-start
     * rule and redraws the labels.
     */
    private void onTimeSet(int pickerMode, TimePicker timePicker, int hourOfDay, int minute) {
        if (pickerMode == pickerStart) {
            startCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            startCalendar.set(Calendar.MINUTE, minute);
        } else {
            endCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            endCalendar.set(Calendar.MINUTE, minute);
        }
        // If end now falls before start, end becomes a copy of start one hour later: a start of
        // 14:30 with an end picked as 13:00 on the same day gives an end of 15:30. With a start
        // hour of 23, the lenient Calendar turns hour 24 into 00 of the next day.
        if (endCalendar.before(startCalendar)) {
            endCalendar = (Calendar) startCalendar.clone();
            endCalendar.set(Calendar.HOUR_OF_DAY, startCalendar.get(Calendar.HOUR_OF_DAY) + 1);
        }
        updateLabels();
    }

    /**
     * Writes the picked year, month and day into the chosen calendar, applies the same
     * end-after-start rule, then opens the time picker.
     */
    private void onDateSet(int pickerMode, TimePickerDialog timePickerDialog, DatePicker view, int year, int month, int dayOfMonth) {
        if (pickerMode == pickerStart) {
            startCalendar.set(Calendar.YEAR, year);
            startCalendar.set(Calendar.MONTH, month);
            startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        } else {
            endCalendar.set(Calendar.YEAR, year);
            endCalendar.set(Calendar.MONTH, month);
            endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        }
        if (endCalendar.before(startCalendar)) {
            endCalendar = (Calendar) startCalendar.clone();
            endCalendar.set(Calendar.HOUR_OF_DAY, startCalendar.get(Calendar.HOUR_OF_DAY) + 1);
        }
        // The time picker keeps the hour and minute it was built with, so it opens on those values
        // even if end was just reset.
        if (!allDay) timePickerDialog.show();
        updateLabels();
    }

    // 全天
    private void onAllDayChanged(CompoundButton buttonView, boolean isChecked) {
        allDay = isChecked;
        updateLabels();
    }

    /**
     * Called once from initData. It snaps both calendars' minutes to 00 or 30 and shows the
     * labels: minutes under 30 become 00 and the rest become 30, so 10:12 becomes 10:00 and 10:47
     * becomes 10:30. Seconds stay as Calendar.getInstance set them, and buildResult writes them
     * out.
     */
    private void updateRoundedLabels() {
        try {
            // DateFormatHelper receives a one-based month; the label then adds the day and two
            // spaces.
            String startTimeLabel = "" + DateFormatHelper.formatMonth(startCalendar.get(Calendar.MONTH) + 1) + " " +
                    startCalendar.get(Calendar.DAY_OF_MONTH) + "  ";
            String endTimeLabel = "" + DateFormatHelper.formatMonth(endCalendar.get(Calendar.MONTH) + 1) + " " +
                    endCalendar.get(Calendar.DAY_OF_MONTH) + "  ";

            if (!allDay) {
                String roundedStartMinute;
                String roundedEndMinute;
                if (startCalendar.get(Calendar.MINUTE) < 30) {
                    // The calendar itself is changed here, not just the text, so the stored time
                    // matches what the label shows.
                    startCalendar.set(Calendar.MINUTE, 0);
                    roundedStartMinute = "00";
                } else {
                    startCalendar.set(Calendar.MINUTE, 30);
                    roundedStartMinute = "30";
                }
                if (endCalendar.get(Calendar.MINUTE) < 30) {
                    endCalendar.set(Calendar.MINUTE, 0);
                    roundedEndMinute = "00";
                } else {
                    endCalendar.set(Calendar.MINUTE, 30);
                    roundedEndMinute = "30";
                }
                // Hours here are not zero-padded, unlike in updateLabels, so nine o'clock shows as
                // "9:00".
                startTimeLabel += startCalendar.get(Calendar.HOUR_OF_DAY) + ":" + roundedStartMinute;
                // The end label is replaced by the time alone; its date is added back only when
                // the day of month differs from the start.
                endTimeLabel = endCalendar.get(Calendar.HOUR_OF_DAY) + ":" + roundedEndMinute;

                // Add date
                if (startCalendar.get(Calendar.DAY_OF_MONTH) != endCalendar.get(Calendar.DAY_OF_MONTH)) {
                    endTimeLabel = "" + DateFormatHelper.formatMonth(endCalendar.get(Calendar.MONTH) + 1) + " " +
                            endCalendar.get(Calendar.DAY_OF_MONTH) + "  " + endTimeLabel;
                }

            }

            startLabel.setText(startTimeLabel);
            endLabel.setText(endTimeLabel);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, CreateCalendarActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_calendar;
    }

    /**
     * Rebuilds both labels from the current calendars. Each label starts as month and day, the
     * timed case adds zero-padded HH:mm (hour 9, minute 5 give "09:05"), and the end label is cut
     * down to the time alone. An exception is logged and leaves the labels unchanged.
     */
    private void updateLabels() {
        try {
            String startTimeLabel = "" + DateFormatHelper.formatMonth(startCalendar.get(Calendar.MONTH) + 1) + " " +
                    startCalendar.get(Calendar.DAY_OF_MONTH) + "  ";
            String endTimeLabel = "" + DateFormatHelper.formatMonth(endCalendar.get(Calendar.MONTH) + 1) + " " +
                    endCalendar.get(Calendar.DAY_OF_MONTH) + "  ";
            if (!allDay) {
                // Each two-digit part is padded by hand: any value under 10 gets a leading 0.
                if (startCalendar.get(Calendar.HOUR_OF_DAY) < 10) {
                    startTimeLabel += "" + 0 + startCalendar.get(Calendar.HOUR_OF_DAY) + ":";
                } else {
                    startTimeLabel += "" + startCalendar.get(Calendar.HOUR_OF_DAY) + ":";
                }
                if (startCalendar.get(Calendar.MINUTE) < 10) {
                    startTimeLabel += "" + 0 + startCalendar.get(Calendar.MINUTE);
                } else {
                    startTimeLabel += "" + startCalendar.get(Calendar.MINUTE);
                }
                if (endCalendar.get(Calendar.HOUR_OF_DAY) < 10) {
                    endTimeLabel = "" + 0 + endCalendar.get(Calendar.HOUR_OF_DAY) + ":";
                } else {
                    endTimeLabel = "" + endCalendar.get(Calendar.HOUR_OF_DAY) + ":";
                }
                if (endCalendar.get(Calendar.MINUTE) < 10) {
                    endTimeLabel += "" + 0 + endCalendar.get(Calendar.MINUTE);
                } else {
                    endTimeLabel += "" + endCalendar.get(Calendar.MINUTE);
                }
            }
            // 如果开始和结束不是同一天
            if (startCalendar.get(Calendar.DAY_OF_MONTH) != endCalendar.get(Calendar.DAY_OF_MONTH)
                    || startCalendar.get(Calendar.MONTH) != endCalendar.get(Calendar.MONTH)
                    || startCalendar.get(Calendar.YEAR) != endCalendar.get(Calendar.YEAR)) {
                // The end date goes back in front of the end time only for timed events; in
                // all-day mode the end label already holds its month and day.
                if (!allDay) {
                    endTimeLabel = "" + DateFormatHelper.formatMonth(endCalendar.get(Calendar.MONTH) + 1) + " " +
                            endCalendar.get(Calendar.DAY_OF_MONTH) + "  " + endTimeLabel;
                }
            }
            // Add year
            boolean yearAddedStart = false;
            boolean yearAddedEnd = false;
            // A label gets a year prefix when its year differs from the current year, and both
            // labels get one when start and end years differ. With start in the current year and
            // end in the next, end gains its year at the second check and start gains its year at
            // the third.
            if (startCalendar.get(Calendar.YEAR) != nowCalendar.get(Calendar.YEAR)) {
                startTimeLabel = startCalendar.get(Calendar.YEAR) + " " + startTimeLabel;
                yearAddedStart = true;
            }
            if (endCalendar.get(Calendar.YEAR) != nowCalendar.get(Calendar.YEAR)) {
                endTimeLabel = endCalendar.get(Calendar.YEAR) + " " + endTimeLabel;
                yearAddedEnd = true;
            }
            if (endCalendar.get(Calendar.YEAR) != startCalendar.get(Calendar.YEAR)) {
                if (!yearAddedStart)
                    startTimeLabel = startCalendar.get(Calendar.YEAR) + " " + startTimeLabel;
                if (!yearAddedEnd)
                    endTimeLabel = endCalendar.get(Calendar.YEAR) + " " + endTimeLabel;
            }

            startLabel.setText(startTimeLabel);
            endLabel.setText(endTimeLabel);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }

    /**
     * Runs the base setup first, then attaches the two calendar helpers and sets the Calendar type
     * icon.
     */
    @Override
    public void initViews() {
        super.initViews();
        CalendarActivityHelper.attach(this);
        CalendarStatusHelper.attach(this);
        // type icon
        setTypeIcon(QrContentType.Calendar);
    }

    @Override
    public void initData() {
        // Every handler below reads these views and calendars, so this setup has to run before any
        // of them can fire.
        titleEdit = findViewById(R.id.edit_title);
        locationEdit = findViewById(R.id.edit_location);
        descriptionEdit = findViewById(R.id.edit_desc);
        locationLabel = findViewById(R.id.label_location);
        startLabel = findViewById(R.id.label_start);
        endLabel = findViewById(R.id.label_end);
        locationToggle = findViewById(R.id.add_button);
        SwitchCompat allDaySwitch = findViewById(R.id.sw_all_day);
        titleEdit.addTextChangedListener(this);
        locationEdit.addTextChangedListener(this);
        descriptionEdit.addTextChangedListener(this);

        startLabel.setOnClickListener(this);
        endLabel.setOnClickListener(this);
        locationToggle.setOnClickListener(this);

        //Current start calendar
        startCalendar = Calendar.getInstance();
        //End calendar
        endCalendar = Calendar.getInstance();
        // End starts one hour after now, so a new form begins with end after start.
        endCalendar.add(Calendar.HOUR_OF_DAY, 1);
        //Now calendar
        nowCalendar = Calendar.getInstance();
        // 更新开始日期和结束日期
        updateRoundedLabels();
        // All day switch
        allDaySwitch.setOnCheckedChangeListener(this::onAllDayChanged);
        // The title and location headings show their string resources with every colon removed.
        TextView titleLabel = findViewById(R.id.text_input_title);
        titleLabel.setText(getString(R.string.str_title).replace(":",""));
        TextView locationTitle = findViewById(R.id.lable_location);
        locationTitle.setText(getString(R.string.str_location).replace(":",""));

    }

    @Override
    protected void buildResult() {
        // Packs both calendars into CalendarContent. Dates are written as year, two-digit month
        // and two-digit day, with the zero-based month shifted by one; timed events add "T" and
        // HHmmss. For month index 2, day 5 and a time of 9:07:03, the start ends in "0305T090703".
        CalendarContent calendarContent = new CalendarContent();
        String year = "" + startCalendar.get(Calendar.YEAR);
        String month = Integer.toString(startCalendar.get(Calendar.MONTH) + 1);
        String day = "" + startCalendar.get(Calendar.DAY_OF_MONTH);
        String endYear = "" + endCalendar.get(Calendar.YEAR);
        String endMonth = Integer.toString(endCalendar.get(Calendar.MONTH) + 1);
        String endDay = Integer.toString(endCalendar.get(Calendar.DAY_OF_MONTH));


        // These checks use the zero-based month, so index 8, written as 9, gets a leading 0, while
        // index 9, written as 10, does not.
        if (startCalendar.get(Calendar.MONTH) < 9) month = "0" + month;
        if (startCalendar.get(Calendar.DAY_OF_MONTH) < 10) day = "0" + day;
        if (endCalendar.get(Calendar.MONTH) < 9) endMonth = "0" + endMonth;
        if (endCalendar.get(Calendar.DAY_OF_MONTH) < 10) endDay = "0" + endDay;
        String startDate = year + month + day;
        String endDate = endYear + endMonth + endDay;
        // All-day events carry only the date strings.
        if (allDay) {
            calendarContent.setTitle(titleEdit.getText().toString());
            calendarContent.setStart(startDate);
            calendarContent.setEnd(endDate);
        } else {
            String startHour = "" + startCalendar.get(Calendar.HOUR_OF_DAY);
            String startMin = "" + startCalendar.get(Calendar.MINUTE);
            String startSecond = "" + startCalendar.get(Calendar.SECOND);
            String endHour = "" + endCalendar.get(Calendar.HOUR_OF_DAY);
            String endMin = "" + endCalendar.get(Calendar.MINUTE);
            String endSecond = "" + endCalendar.get(Calendar.SECOND);
            if (startCalendar.get(Calendar.HOUR_OF_DAY) < 10)
                startHour = "0" + startHour;
            if (startCalendar.get(Calendar.MINUTE) < 10)
                startMin = "0" + startMin;
            if (startCalendar.get(Calendar.SECOND) < 10)
                startSecond = "0" + startSecond;
            if (endCalendar.get(Calendar.HOUR_OF_DAY) < 10)
                endHour = "0" + endHour;
            if (endCalendar.get(Calendar.MINUTE) < 10)
                endMin = "0" + endMin;
            if (endCalendar.get(Calendar.SECOND) < 10)
                endSecond = "0" + endSecond;
            String startTime = startHour + startMin + startSecond;
            String endTime = endHour + endMin + endSecond;
            calendarContent.setTitle(titleEdit.getText().toString());
            calendarContent.setStart(startDate + "T" + startTime);
            calendarContent.setEnd(endDate + "T" + endTime);
        }
        calendarContent.setLocation(locationEdit.getText().toString());
        calendarContent.setDescription(descriptionEdit.getText().toString());
        // Display text is the trimmed title if there is one, otherwise the description
        // (untrimmed), and otherwise the start date string.
        String displayText = startDate;
        if (!TextUtils.isEmpty(titleEdit.getText().toString().trim())) {
            displayText = titleEdit.getText().toString().trim();
        } else if (!TextUtils.isEmpty(descriptionEdit.getText().toString().trim())) {
            displayText = descriptionEdit.getText().toString();
        }
        calendarContent.setDisplayText(displayText);
        // build runs after every setter, and the finished object is stored in result.
        calendarContent.build();
        this.result = calendarContent;
    }

    @Override
    protected void logCreate() {
        try {
            // Logs one input event for each non-empty field, then the calendar type; any exception
            // is logged and swallowed.
            if (titleEdit.getText().toString().length() > 0) {
                Analytics.logCreateInput("Calendar", "\u586b\u5199-title");
            }
            if (locationEdit.getText().toString().length() > 0) {
                Analytics.logCreateInput("Calendar", "\u586b\u5199-location");
            }
            if (descriptionEdit.getText().toString().length() > 0) {
                Analytics.logCreateInput("Calendar", "\u586b\u5199-description");
            }
            Analytics.logCreateType("calendar");
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The add button hides itself and shows the location heading and field; nothing in this
        // class hides them again.
        if (id == R.id.add_button) {
            locationToggle.setVisibility(View.GONE);
            locationLabel.setVisibility(View.VISIBLE);
            locationEdit.setVisibility(View.VISIBLE);
        } else if (id == R.id.label_start) {
            showPickers(pickerStart);
        } else if (id == R.id.label_end) {
            showPickers(2);
        }
    }

    @Override
    protected void onResume() {
        // On every resume the keyboard opens on the title field.
        super.onResume();
        //Show keyboard
        KeyboardUtils.showKeyboard(titleEdit);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // After the base handler runs, the form is valid when title, location or description holds
        // text; the start and end times play no part.
        super.onTextChanged(s, start, before, count);
        // enable or disable content button
        if (StringUtils.isEmpty(titleEdit.getText().toString()) && StringUtils.isEmpty(locationEdit.getText().toString()) && StringUtils.isEmpty(descriptionEdit.getText().toString())) {
            this.setValid(false);
        } else {
            this.setValid(true);
        }
    }
}
