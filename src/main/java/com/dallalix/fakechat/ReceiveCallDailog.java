/*
 * Lets the user pick when a simulated incoming call should fire and with which ringtone, then
 * schedules a broadcast to AlarmReceiver through AlarmManager. The calendar field c is the one
 * schedule target: onCreate, the preset buttons and the time picker each rebuild it and pass it
 * through setTime, which updates the time label, and createAlarm reads it when Done is pressed.
 * The chosen trigger time is saved under alarm_trigger_time in the alarm_prefs preferences.
 * getLiveTimer reads it on the next open to show a countdown and a cancel control, and CancelAlarm
 * resets it to 0. The chat's id, name and bgImg arrive as intent extras and are forwarded to the
 * receiver; without an id no alarm is set.
 */
package com.dallalix.fakechat;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.fakecall.AppDrawables;
import app.fakecall.AppIds;
import app.fakecall.AppLayouts;
import app.fakecall.FileHelper;
import app.fakecall.PermissionChecker;
import app.fakecall.ResourceIds;

/**
 * Dialog for scheduling a fake call.
 *
 * <p>Preset buttons (+30 s / +1 min / +5 min / +10 min) set the call time, the time field opens a
 * time picker and the ringtone field picks an audio file. "Done" schedules the alarm.</p>
 */
public class ReceiveCallDailog extends AppCompatActivity {
    /**
     * Decides in Fdone whether permissions are granted and in createAlarm whether an exact alarm
     * is needed and allowed.
     */
    public PermissionChecker helper;
    public ImageView cancelImg;

    public String bgImg;
    public String name;
    /**
     * Minute of the last scheduled time, used as the time picker's starting minute; after onCreate
     * it is the current minute plus 30, so it can exceed 59.
     */
    public int time1;
    /**
     * Replaced by a fresh Calendar each time onCreate, a preset or the time picker sets the time,
     * so only its last value reaches createAlarm.
     */
    public Calendar c = null;
    /**
     * Chat id from the intent; -1 means none was given, which makes createAlarm do nothing.
     */
    public int id = -1;
    public String dateFormated = "";
    /**
     * Null until getLiveTimer finds a trigger time still in the future.
     */
    public CountDownTimer countDownTimer;

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the activity is started.
     */
    public ActivityResultLauncher<Intent> audioPicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> handleAudioPickResult(result));

    /** Handles the result of the audio picker and copies the picked file. */
    public final void handleAudioPickResult(ActivityResult result) {
        // A cancelled picker or an empty result leaves the ringtone unchanged.
        if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) return;
        Uri audioUri = result.getData().getData();
        if (audioUri == null) return;
        copyVoiceNoteToStorage(audioUri);
    }

    /** Copies the picked audio into the chat's folder and shows its name when the copy exists. */
    public final void copyVoiceNoteToStorage(Uri audioUri) {
        // Same folder that onCreate checks for FakeCall.mp3, so a copied ringtone is found again
        // the next time the dialog opens for this id.
        String dir = "Users" + File.separator + "u" + id;
        File dest = new FileHelper().copyAudioToFakeCall(this, audioUri, dir);
        if (dest.exists()) {
            // The label shows the fixed stored file name, not the name of the picked file.
            ringtoneText.setText("FakeCall.mp3");
        }
    }
    public TextView timeEdit;
    public TextView diffText;
    public TextView ringtoneText;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(AppLayouts.receiveCallDialog);


        helper = new PermissionChecker(this, this);

        timeEdit = findViewById(AppIds.timeText);// start time
        ringtoneText = findViewById(AppIds.ringtoneText);
        diffText = findViewById(AppIds.remainingTimeText);
        cancelImg = findViewById(AppIds.cancelAlarmImage);
        setPresetButtons();
        // Runs before the intent extras are read, so bgImg, name and id are still unset here;
        // CancelAlarm reads them only later, on a click.
        getLiveTimer();
        Button dateTimeToggle = findViewById(AppIds.dateTimeToggle);
        LinearLayout dateTimeLay = findViewById(AppIds.dateTimeLayout);
        dateTimeToggle.setOnClickListener(v -> {
            // GONE marks the collapsed state; collapse sets it only once its animation reaches
            // height 0.
            if (dateTimeLay.getVisibility() == View.GONE) {
                expand(dateTimeLay);
                dateTimeToggle.setBackgroundResource(AppDrawables.toggleExpandedBg);
            } else {
                collapse(dateTimeLay);
                dateTimeToggle.setBackgroundResource(AppDrawables.toggleCollapsedBg);
            }
        });
        // default schedule = now + 30 minutes
        c = Calendar.getInstance();
        // Calendar is lenient by default, so setTime rolls a minute over 59 into the next hour: at
        // 14:45:20 this gives minute 75, shown as 15:15:20.
        time1 = c.get(Calendar.MINUTE) + 30;
        int time2 = c.get(Calendar.SECOND);
        setTime(c.get(Calendar.HOUR_OF_DAY), time1, time2);

        timeEdit.setOnClickListener(v -> openTimePicker());
        ringtoneText.setOnClickListener(v -> openPickerForAudio());
        // Without extras id stays -1, so Done schedules nothing.
        if (getIntent().getExtras() != null) {
            bgImg = getIntent().getStringExtra("bgImg");
            name = getIntent().getStringExtra("name");
            id = getIntent().getIntExtra("id", -1);
            // Path matches the folder copyVoiceNoteToStorage writes into.
            String fileName="Users" + File.separator + "u" + id + File.separator + "FakeCall.mp3";
            File file = new File(getFilesDir(), fileName);
            if (file.exists()) {
                ringtoneText.setText("FakeCall.mp3");


            }
        }


    }

    /** Expands a hidden view with a height-animation. */
    public final void expand(final View v) {
        // Measures the content to find the final height to animate to.
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ValueAnimator animator = ValueAnimator.ofInt(1, v.getMeasuredHeight());
        animator.addUpdateListener(animation -> {
            v.getLayoutParams().height = (Integer) animation.getAnimatedValue();
            v.requestLayout();
        });
        // Shrinks the view to 1 px before making it visible so it does not show at full height for
        // a frame before the animator runs.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        animator.setDuration(500);
        animator.start();
    }

    /** Collapses a visible view with a height-animation. */
    public final void collapse(final View v) {
        // Starts from the height measured in the last layout pass.
        ValueAnimator animator = ValueAnimator.ofInt(v.getMeasuredHeight(), 0);
        animator.addUpdateListener(animation -> {
            v.getLayoutParams().height = (Integer) animation.getAnimatedValue();
            v.requestLayout();
            // Hiding only at the end lets the whole shrink be seen and sends the next toggle tap
            // to the expand branch.
            if (v.getLayoutParams().height == 0) {
                v.setVisibility(View.GONE);
            }
        });
        animator.setDuration(500);
        animator.start();
    }

    /** Reads the stored alarm trigger time and starts the countdown display. */
    public final void getLiveTimer() {
        // 0 is both the default when nothing is stored and the value CancelAlarm writes, so both
        // cases skip the countdown.
        long time = getSharedPreferences("alarm_prefs", MODE_PRIVATE)
                .getLong("alarm_trigger_time", 0);
        if (time > 0) {
            long countDownTime = time - System.currentTimeMillis();
            // A trigger time already in the past shows no countdown and attaches no cancel
            // handler.
            if (countDownTime > 0) {
                cancelImg.setVisibility(View.VISIBLE);
                // The cancel handler is attached only here, together with the timer, so
                // CancelAlarm finds countDownTimer set.
                cancelImg.setOnClickListener(v -> CancelAlarm());
                countDownTimer = new CountDownTimer(countDownTime, 1000) {
                    public void onTick(long millisUntilFinished) {
                        // Example: 3,725,000 ms left gives 1 hour, 2 minutes and 5 seconds, shown
                        // as 01:02:05.
                        long hour = (millisUntilFinished / (1000 * 60 * 60)) % 24;
                        long minutes = (millisUntilFinished / (1000 * 60)) % 60;
                        long seconds = (millisUntilFinished / 1000) % 60;

                        String timeRemaining = String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minutes, seconds);
                        String remainingTime = getString(ResourceIds.remainingTimeLabel) + timeRemaining;
                        diffText.setText(remainingTime);
                    }

                    public void onFinish() {
                    }
                }.start();
            }
        }
    }

    public final void CancelAlarm() {
        AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // This PendingIntent must match the one createAlarm scheduled: same receiver class and
        // request code 0. Intent matching ignores extras, so the extras here only mirror
        // createAlarm.
        Intent receiverIntent = new Intent(ReceiveCallDailog.this, AlarmReceiver.class);
        receiverIntent.putExtra("bgImg", bgImg);
        receiverIntent.putExtra("id", id);
        receiverIntent.putExtra("name", name);
        int requestCode = 0;
        PendingIntent alPendingIntent = PendingIntent.getBroadcast(ReceiveCallDailog.this, requestCode,
                receiverIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (alarm != null) {
            alarm.cancel(alPendingIntent);
            countDownTimer.cancel();
            diffText.setText(getString(ResourceIds.alarmCancelled));
            SharedPreferences prefs = getSharedPreferences("alarm_prefs", MODE_PRIVATE);
            // Writing 0 makes getLiveTimer skip the countdown the next time the dialog opens.
            prefs.edit().putLong("alarm_trigger_time", 0).apply();
        }
        // Also cancels the PendingIntent itself, even when no AlarmManager was returned.
        alPendingIntent.cancel();
    }



    public void openTimePicker() {
        // Resets c to now, so the picked hour and minute apply to today's date.
        c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);


        TimePickerDialog timePickerDialog = new TimePickerDialog(ReceiveCallDailog.this,

                (view, hourOfDay, minute) -> {
                    // A picked time always has 0 seconds.
                    setTime(hourOfDay,minute,0);
                },
                hour, time1, DateFormat.is24HourFormat(ReceiveCallDailog.this));

        timePickerDialog.show();
    }

    public void openPickerForAudio() {
        // The picker is limited to audio types; its result goes to handleAudioPickResult.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("audio/*");
        audioPicker.launch(intent);
    }


    public void setTime(int hourOfDay, int minute,int second) {
        String strDate = "yyyy-MM-dd HH:mm.ss";
        SimpleDateFormat dfDate  = new SimpleDateFormat(strDate, Locale.getDefault());

        String strDate1 = "yyyy-MM-dd hh:mm.ss's' a";
        SimpleDateFormat dfDate1  = new SimpleDateFormat(strDate1, Locale.getDefault());

        // Keeps c's date and replaces only hour, minute and second; this mutates c, which
        // createAlarm later reads.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), hourOfDay, minute, second);
        // Example: 13:05:09 shows the clock part as 13:05.09 in 24-hour mode and as 01:05.09s
        // followed by the locale's PM marker otherwise.
        if (DateFormat.is24HourFormat(ReceiveCallDailog.this)) {
            dateFormated = dfDate.format(c.getTime());
        } else {
            dateFormated = dfDate1.format(c.getTime());
        }
        timeEdit.setText(dateFormated);

    }


    /**
     * Wires the four preset buttons.
     * Each button computes its offset, rebuilds the schedule calendar, and
     * updates the time text.
     */
    public final void setPresetButtons() {
        // One listener serves all four buttons and branches on the clicked view's id.
        View.OnClickListener listener = v -> {
            if (v.getId() == AppIds.preset30Sec) {
                c = Calendar.getInstance();
                // Adds the offset in milliseconds, so hour and day roll over: 14:59:45 plus 30 s
                // gives 15:00:15.
                c.setTimeInMillis(c.getTimeInMillis() + 30 * 1000);
                // Stored so the time picker opens on this minute.
                time1 = c.get(Calendar.MINUTE);
                int time2 = c.get(Calendar.SECOND);
                setTime(c.get(Calendar.HOUR_OF_DAY), time1, time2);
            }
            else if (v.getId() == AppIds.preset1Min) {
                c = Calendar.getInstance();
                c.setTimeInMillis(c.getTimeInMillis() + 60 * 1000);
                time1 = c.get(Calendar.MINUTE);
                int time2 = c.get(Calendar.SECOND);
                setTime(c.get(Calendar.HOUR_OF_DAY), time1, time2);
            }
            else if (v.getId() == AppIds.preset5Min) {
                c = Calendar.getInstance();
                c.setTimeInMillis(c.getTimeInMillis() + 300 * 1000);
                time1 = c.get(Calendar.MINUTE);
                int time2 = c.get(Calendar.SECOND);
                setTime(c.get(Calendar.HOUR_OF_DAY), time1, time2);
            }
            else if (v.getId() == AppIds.preset10Min) {
                c = Calendar.getInstance();
                c.setTimeInMillis(c.getTimeInMillis() + 600 * 1000);
                time1 = c.get(Calendar.MINUTE);
                int time2 = c.get(Calendar.SECOND);
                setTime(c.get(Calendar.HOUR_OF_DAY), time1, time2);
            }
            else {
                // Reached only by a view with some other id; just the four preset views below get
                // this listener.
                throw new IllegalStateException("Unexpected value: " + v.getId());
            }
        };
        TextView btn0m30s = findViewById(AppIds.preset30Sec);
        TextView btn1m = findViewById(AppIds.preset1Min);
        TextView btn5m = findViewById(AppIds.preset5Min);

        TextView btn10m = findViewById(AppIds.preset10Min);


        btn0m30s.setOnClickListener(listener);
        btn1m.setOnClickListener(listener);
        btn5m.setOnClickListener(listener);

        btn10m.setOnClickListener(listener);
    }


    @Override
    public void onDestroy() {
        // Stops the ticks so they no longer update this activity's views after it is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }


    /**
     * Closes the dialog without scheduling or changing any stored alarm.
     */
    public void Fcancel(View view) {
        finish();
    }

    public void Fdone(View view) {
        // When checkPermissions returns false nothing is scheduled here and the dialog stays open.
        if (helper.checkPermissions()) {
            createAlarm();
        }

    }

    /**
     * Schedules the alarm for the chosen time when a chat id is set, stores the trigger time
     * and closes the dialog. An exact alarm is used only when it is needed and allowed.
     */
    public final void createAlarm() {
        if (id != -1) {
            AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent receiverIntent = new Intent(ReceiveCallDailog.this, AlarmReceiver.class);
            receiverIntent.putExtra("bgImg", bgImg);
            receiverIntent.putExtra("id", id);
            receiverIntent.putExtra("name", name);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a new alarm
            // replaces any earlier one and carries the latest extras.
            PendingIntent alPendingIntent = PendingIntent.getBroadcast(ReceiveCallDailog.this, 0,
                    receiverIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            if (alarm != null) {
                SharedPreferences prefs = getSharedPreferences("alarm_prefs", MODE_PRIVATE);
                if (helper.needsExactAlarm()) {
                    // If an exact alarm is needed but not allowed, nothing is scheduled or stored
                    // and the dialog stays open.
                    if (helper.canScheduleExactAlarms()) {
                        // The AllowWhileIdle variants exist from API 23 and let the alarm fire
                        // while the device is idle; older versions use the plain calls.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            alarm.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),
                                    alPendingIntent);
                        } else {
                            alarm.setExact(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), alPendingIntent);
                        }
                        // Stored only after scheduling, so getLiveTimer counts down to an alarm
                        // that was actually set.
                        prefs.edit().putLong("alarm_trigger_time", c.getTimeInMillis()).apply();
                        finish();
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        alarm.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),
                                alPendingIntent);
                    else
                        alarm.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), alPendingIntent);

                    prefs.edit().putLong("alarm_trigger_time", c.getTimeInMillis()).apply();
                    finish();
                }

            }
        }

    }
}
