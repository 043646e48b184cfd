/*
 * Lets the user build a daily, monthly or yearly schedule string and returns it to the caller. A
 * radio button sets repeatMode and shows the date and time rows that mode needs. The date and time
 * pickers store their picks in the string fields, and each change refreshes the summary text.
 * DoneBtn rebuilds the same string as the summary and finishes with result code 6 and a "GetDate"
 * extra, or shows a toast when the mode or a needed part is still unset.
 */
package com.dallalix.fakechat;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;

import app.fakecall.AppIds;
import app.fakecall.AppLayouts;
import app.fakecall.ResourceIds;

public class DateActivity extends androidx.appcompat.app.AppCompatActivity{

    public TextView dateView, timeView;
    public LinearLayout dateRow, timeRow;
    public TextView summaryView;
    public Switch is24HourSwitch;
    /**
     * Picked values are kept as display strings; all of them except amPm start null, and amPm
     * stays empty in 24-hour mode.
     */
    public String year, month, day, hour, minute, amPm = "", repeatMode;

    @Override
    public void onCreate(Bundle s) {
        super.onCreate(s);
        setContentView(AppLayouts.dateActivity);

        dateView = findViewById(AppIds.dateText);
        timeView = findViewById(AppIds.timeText);
        dateRow = findViewById(AppIds.dateLayout);
        timeRow = findViewById(AppIds.timeLayout);
        summaryView = findViewById(AppIds.summaryText);
        is24HourSwitch = findViewById(AppIds.hourFormatSwitch);
    }

    /**
     * Called from the layout; only a checked button has any effect. Daily hides the date row
     * because its string uses the time alone.
     */
    public void onRadioButtonClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();

        if (view.getId() == AppIds.dailyRadio) {
            if (checked) {
                dateRow.setVisibility(View.GONE);
                timeRow.setVisibility(View.VISIBLE);
                repeatMode = "Daily";
                updateSummary();
            }
        } else if (view.getId() == AppIds.monthlyRadio) {
            if (checked) {
                dateRow.setVisibility(View.VISIBLE);
                timeRow.setVisibility(View.VISIBLE);
                repeatMode = "Monthly";
                updateSummary();
            }
        } else if (view.getId() == AppIds.yearlyRadio) {
            if (checked) {
                dateRow.setVisibility(View.VISIBLE);
                timeRow.setVisibility(View.VISIBLE);
                repeatMode = "Yearly";
                updateSummary();
            }
        }
    }

    /**
     * DatePicker reports months counted from 0, so index 0 is "Jan" and index 11 is "Dec".
     */
    public static final String[] MONTHS = {
            "Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
    };

    public void setDate(View v) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int monthOfYear = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        // The dialog opens on the current date, and the listener stores the month as its
        // abbreviation rather than as a number.
        DatePickerDialog pd = new DatePickerDialog(this, (view, y, m, d) -> {
            dateView.setText(MONTHS[m] + " " + d + ", " + y);
            DateActivity.this.year = String.valueOf(y);
            month =MONTHS[m];
            day = String.valueOf(d);
            updateSummary();
        }, year, monthOfYear, dayOfMonth);
        pd.show();
    }

    // 12-hour clock label for each hour of the day
    public static final String[] HOURS_12 = {
            "12", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "10", "11",
            "12", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "10", "11"
    };

    public void setTime(View v) {
        Calendar localCalendar = Calendar.getInstance();
        int hour = localCalendar.get(Calendar.HOUR_OF_DAY);
        int minute = localCalendar.get(Calendar.MINUTE);

        // The 24-hour switch is read twice: when the dialog opens, to choose the clock style, and
        // again when a time is set, to choose the label.
        TimePickerDialog time = new TimePickerDialog(this, (view, hourOfDay, minuteV) -> {
            String amPm="";
            // In 12-hour mode HOURS_12 turns hour 0 into "12" and 13 into "1", and hours 12 to 23
            // get PM, so 13:05 shows as "1:05 PM"; in 24-hour mode the hour is used as is and the
            // suffix stays empty, giving "13:05 ".
            if(!is24HourSwitch.isChecked()){
                DateActivity.this.hour = HOURS_12[hourOfDay];
                if(hourOfDay>=12) amPm = "PM"; else amPm="AM";
            }else{
                DateActivity.this.hour = String.valueOf(hourOfDay);
            }
            timeView.setText(DateActivity.this.hour + ":" + String.format("%02d", minuteV) + " " + amPm);

            // Minutes are zero-padded to two digits, so 5 is stored as "05".
            DateActivity.this.minute = String.format("%02d", minuteV);
            DateActivity.this.amPm = amPm;
            updateSummary();
        }, hour, minute, is24HourSwitch.isChecked());
        time.show();
    }

    /**
     * Builds the same text that DoneBtn returns for the current mode, with the separator string
     * resource between the date part and the time.
     */
    public void updateSummary() {
        // Nothing is summarised until a radio button sets repeatMode.
        if (repeatMode == null) return;
        if (repeatMode.equals("Daily")) {
            summaryView.setText(hour + ":" + minute + " " + amPm);
        } else if (repeatMode.equals("Monthly")) {
            summaryView.setText(month + " " + day + " " + getString(ResourceIds.dateTimeSeparator) + " " + hour + ":" + minute + " " + amPm);
        } else if (repeatMode.equals("Yearly")) {
            summaryView.setText(month + " " + day + ", " + year + " " + getString(ResourceIds.dateTimeSeparator) + " " + hour + ":" + minute + " " + amPm);
        }
    }

    /**
     * Each mode checks only the fields its string uses, so Daily accepts an unset date. A complete
     * string finishes with code 6 and returns early; every other path falls through to the toast,
     * and the activity stays open.
     */
    public void DoneBtn(View v) {
        Intent data = new Intent();

        if (repeatMode != null) {
            if (repeatMode.equals("Daily")) {
                if (hour != null && minute != null && amPm != null) {
                    String time=hour + ":" + minute + " " + amPm;
                    data.putExtra("GetDate", time);
                    setResult(6, data);
                    finish();
                    return;
                }
            } else if (repeatMode.equals("Monthly")) {
                if (hour != null && minute != null && amPm != null && month != null && day != null) {
                    String time=month + " " + day + " " + getString(ResourceIds.dateTimeSeparator) + " " + hour + ":" + minute + " " + amPm;
                    data.putExtra("GetDate", time);
                    setResult(6, data);
                    finish();
                    return;
                }
            } else if (repeatMode.equals("Yearly")) {
                if (hour != null && minute != null && amPm != null && month != null && day != null && year != null) {
                    String time=month + " " + day + ", "+ year + " " + getString(ResourceIds.dateTimeSeparator) + " " + hour + ":" + minute + " " + amPm;
                    data.putExtra("GetDate", time);
                    setResult(6, data);
                    finish();
                    return;
                }
            }
        }
        Toast.makeText(DateActivity.this, "Set Date & Time properly", Toast.LENGTH_SHORT).show();
    }

}
