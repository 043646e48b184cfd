/*
 * Checks that DateActivity builds a schedule text from a repeat mode and a date and time picked in
 * the platform dialogs, and returns it as GetDate with result code 6. pickDate and pickTime open a
 * dialog through its text view, set a value, press OK and idle the main looper so the chosen value
 * is shown before the assertions. DoneBtn is called directly with a null view.
 */
package com.dallalix.fakechat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.fakecall.AppIds;

@RunWith(RobolectricTestRunner.class)
public class DateActivityTest {

    private DateActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DateActivity.class);
        return Robolectric.buildActivity(DateActivity.class, intent).setup().get();
    }

    private void pickDate(DateActivity a, int y, int m, int d) {
        a.findViewById(AppIds.dateText).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 2 is March, which gives Mar 14, 2024 below.
        dialog.updateDate(y, m, d);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pickTime(DateActivity a, int h, int min) {
        a.findViewById(AppIds.timeText).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(h, min);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void yearlyDateAtMidnightIn12HourMode() {
        DateActivity a = start();
        a.findViewById(AppIds.yearlyRadio).performClick();
        pickDate(a, 2024, 2, 14);
        // In 12-hour mode hour 0 is shown as 12 AM, so 0:07 must display as 12:07 AM.
        pickTime(a, 0, 7);
        assertEquals("Mar 14, 2024", ((TextView) a.findViewById(AppIds.dateText)).getText().toString());
        assertEquals("12:07 AM", ((TextView) a.findViewById(AppIds.timeText)).getText().toString());
        a.DoneBtn(null);

        assertEquals(6, shadowOf(a).getResultCode());
        assertEquals("Mar 14, 2024 at 12:07 AM", shadowOf(a).getResultIntent().getStringExtra("GetDate"));
    }

    @Test
    public void timePickedBeforeDailyIn24HourMode() {
        DateActivity a = start();
        // The switch selects 24-hour mode before the time is picked. Choosing daily afterwards
        // keeps the time, and the summary is just the time plus a trailing space, with no date.
        a.findViewById(AppIds.hourFormatSwitch).performClick();
        pickTime(a, 15, 5);
        a.findViewById(AppIds.dailyRadio).performClick();
        assertEquals("15:05 ", ((TextView) a.findViewById(AppIds.summaryText)).getText().toString());
        a.DoneBtn(null);

        assertEquals(6, shadowOf(a).getResultCode());
        assertEquals("15:05 ", shadowOf(a).getResultIntent().getStringExtra("GetDate"));
    }

    @Test
    public void monthlyWithoutDateIsRefused() {
        DateActivity a = start();
        a.findViewById(AppIds.monthlyRadio).performClick();
        // Monthly needs a date; with only a time set, Done must show the toast and leave the
        // screen open.
        pickTime(a, 9, 30);
        a.DoneBtn(null);

        assertEquals("Set Date & Time properly", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
