/*
 * Drives the call screens under Robolectric: scheduling a ringing call from ReceiveCallDailog, the
 * alarm broadcast that starts IncomingVoiceCall, answering or declining it, and the voice and
 * video screens that end with result code 9. Each test builds its activities with
 * buildActivity(...).setup(), clicks views, then reads the shadows of the alarm manager, the
 * application and the activity to see what was scheduled, started or returned. A schedule is only
 * expected after grantAlarmPermissions has run. Shadow media state is registered before an
 * activity is built, so the player finds it when the screen sets its source.
 */
package com.dallalix.fakechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    /**
     * Both fields are set again in setUp for every test; the shadow of alarms lists what the
     * dialog scheduled.
     */
    private Application app;
    private AlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    /** The user has granted what the dialog asks for. */
    private void grantAlarmPermissions() {
        // The three grants are static shadow state: overlay drawing, ignoring battery optimisation
        // for this package, and exact alarms. withoutOverlayPermissionNothingIsScheduled shows
        // that withholding the first alone blocks scheduling.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    /**
     * Extras every call screen receives: a background image path, a caller name and chat id 5. The
     * path need not exist, because the tests only check that these three values pass unchanged
     * from the dialog through the alarm and the ringing screen to the answered call.
     */
    private Intent callExtras(Class<?> screen) {
        return new Intent(app, screen).putExtra("bgImg", "/nowhere/pic.jpg")
                .putExtra("name", "Anna").putExtra("id", 5);
    }

    @Test
    public void videoCallEndReturns9() {
        // The video screen gets no extras here, so this shows its end button needs no caller data
        // to set result 9 and finish.
        VideoCallNew call = Robolectric.buildActivity(VideoCallNew.class, new Intent(app, VideoCallNew.class)).setup().get();
        call.findViewById(R.id.endCall).performClick();
        assertEquals(9, shadowOf(call).getResultCode());
        assertTrue(call.isFinishing());
    }

    @Test
    public void scheduledCallRingsAndIsAnswered() throws Exception {
        grantAlarmPermissions();
        ReceiveCallDailog dialog = Robolectric.buildActivity(ReceiveCallDailog.class, callExtras(ReceiveCallDailog.class)).setup().get();
        // The toggle is clicked before the preset here but not in cancelClearsTheScheduledCall, so
        // a preset is expected to schedule in either toggle state.
        dialog.findViewById(R.id.dateTimeToggle).performClick();
        // Read just before the one-minute preset, so the trigger should be before + 60000 ms. The
        // check below allows under 2000 ms of drift: a trigger at before + 60500 passes, one at
        // before + 62500 fails.
        long before = System.currentTimeMillis();
        dialog.findViewById(R.id.preset1Min).performClick();
        dialog.findViewById(R.id.done).performClick();
        assertTrue(dialog.isFinishing());

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertTrue(Math.abs(alarm.triggerAtTime - (before + 60_000)) < 2000);
        // The same trigger time must also be stored under alarm_trigger_time; the cancel test
        // expects that value reset to 0.
        assertEquals(alarm.triggerAtTime, app.getSharedPreferences("alarm_prefs", 0).getLong("alarm_trigger_time", 0));
        // getSavedIntent unwraps the PendingIntent, so the broadcast target can be checked before
        // the alarm is sent.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());

        // The alarm's broadcast reaches AlarmReceiver (declared in the manifest), which starts the ringing screen.
        alarm.operation.send();
        // Idling the main looper delivers the broadcast and runs the receiver, so the activity it
        // starts is recorded on the application shadow.
        shadowOf(Looper.getMainLooper()).idle();
        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals(IncomingVoiceCall.class.getName(), ring.getComponent().getClassName());
        assertEquals("Anna", ring.getStringExtra("name"));
        assertEquals("/nowhere/pic.jpg", ring.getStringExtra("bgImg"));
        assertEquals(5, ring.getIntExtra("id", -1));

        // Building the ringing screen from the recorded intent gives it exactly the extras the
        // receiver passed on.
        IncomingVoiceCall incoming = Robolectric.buildActivity(IncomingVoiceCall.class, ring).setup().get();
        assertEquals("Anna", ((TextView) incoming.findViewById(R.id.tv_incoming_username)).getText().toString());
        // Clicking moveright answers the call; the screen must start VoiceCallNew with the same
        // three extras and finish itself.
        incoming.findViewById(R.id.moveright).performClick();
        Intent answered = shadowOf(incoming).getNextStartedActivity();
        assertEquals(VoiceCallNew.class.getName(), answered.getComponent().getClassName());
        assertEquals("Anna", answered.getStringExtra("name"));
        assertEquals("/nowhere/pic.jpg", answered.getStringExtra("bgImg"));
        assertEquals(5, answered.getIntExtra("id", -1));
        assertTrue(incoming.isFinishing());
    }

    @Test
    public void declineEndsTheRinging() {
        IncomingVoiceCall incoming = Robolectric.buildActivity(IncomingVoiceCall.class, callExtras(IncomingVoiceCall.class)).setup().get();
        incoming.findViewById(R.id.decline).performClick();
        assertTrue(incoming.isFinishing());
        // getNextStartedActivity returns null when nothing was started, so declining must not open
        // the call screen.
        assertNull(shadowOf(incoming).getNextStartedActivity());
    }

    @Test
    public void cancelClearsTheScheduledCall() {
        grantAlarmPermissions();
        ReceiveCallDailog first = Robolectric.buildActivity(ReceiveCallDailog.class, callExtras(ReceiveCallDailog.class)).setup().get();
        first.findViewById(R.id.preset5Min).performClick();
        first.findViewById(R.id.done).performClick();
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        // A second dialog is built while the alarm is still pending; the visible cancel image
        // shows that the dialog detects an existing schedule when it is created.
        ReceiveCallDailog again = Robolectric.buildActivity(ReceiveCallDailog.class, callExtras(ReceiveCallDailog.class)).setup().get();
        View cancel = again.findViewById(R.id.cancelAlarmImage);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        // The default -1 in this read tells the cases apart: the test expects the key kept and set
        // to 0, so a removed key would read -1 and fail.
        assertEquals(0, app.getSharedPreferences("alarm_prefs", 0).getLong("alarm_trigger_time", -1));
        assertEquals("Call cancelled", ((TextView) again.findViewById(R.id.remainingTimeText)).getText().toString());
    }

    @Test
    public void withoutOverlayPermissionNothingIsScheduled() {
        // Only the overlay permission is set, to false, and no other grant is made. The expected
        // outcome is no alarm, the dialog left open and the overlay-permission settings screen
        // started.
        ShadowSettings.setCanDrawOverlays(false);
        ReceiveCallDailog dialog = Robolectric.buildActivity(ReceiveCallDailog.class, callExtras(ReceiveCallDailog.class)).setup().get();
        dialog.findViewById(R.id.preset30Sec).performClick();
        dialog.findViewById(R.id.done).performClick();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertFalse(dialog.isFinishing());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void voiceCallPlaysTheChatsAudioAndReturns9() throws Exception {
        // The folder u5 matches chat id 5 from callExtras. The three bytes are arbitrary, because
        // the shadow player plays whatever MediaInfo is registered for the source.
        File audio = new File(app.getFilesDir(), "Users/u5/FakeCall.mp3");
        audio.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(audio)) {
            out.write(new byte[]{1, 2, 3});
        }
        // ShadowMediaPlayer accepts only data sources with registered MediaInfo; here a 5000 ms
        // duration and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(audio)),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        VoiceCallNew call = Robolectric.buildActivity(VoiceCallNew.class, callExtras(VoiceCallNew.class)).setup().get();
        // Idle so that any posted prepare or start callbacks run before the player state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Anna", ((TextView) call.findViewById(R.id.callerName)).getText().toString());
        // The outer player field holds an object whose own player field is the MediaPlayer, which
        // must exist and be in STARTED.
        assertNotNull(call.player.player);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(call.player.player).getState());

        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The speaker button must both switch the platform speakerphone on and mark itself
        // selected.
        call.findViewById(R.id.speaker).performClick();
        assertTrue(audioManager.isSpeakerphoneOn());
        assertTrue(call.findViewById(R.id.speaker).isSelected());

        call.findViewById(R.id.endCall).performClick();
        // Ending the call must release the player and clear the inner field before result 9 is set
        // and the screen finishes.
        assertNull(call.player.player);
        assertEquals(9, shadowOf(call).getResultCode());
        assertTrue(call.isFinishing());
    }

    @Test
    public void voiceCallWithUnreadableAudioStillEnds() throws Exception {
        File audio = new File(app.getFilesDir(), "Users/u5/FakeCall.mp3");
        audio.getParentFile().mkdirs();
        audio.createNewFile();
        // An empty file plus a registered IOException makes setting this source throw, so the
        // player never reaches a prepared state.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.fromFile(audio)), new IOException("unreadable"));
        // Like a device, a player throws when it is stopped in a state that allows no stop.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // With ASSERT, a stop in a state that allows no stop throws, so getting result 9 shows
        // that ending copes with a player that failed to load.
        VoiceCallNew call = Robolectric.buildActivity(VoiceCallNew.class, callExtras(VoiceCallNew.class)).setup().get();
        call.findViewById(R.id.endCall).performClick();
        assertEquals(9, shadowOf(call).getResultCode());
        assertTrue(call.isFinishing());
    }

    @Test
    public void groupVoiceCallHasNoAudio() {
        // A group call has an empty bgImg and no id extra, and no audio file is prepared; the
        // screen must create no player and still end with 9.
        Intent intent = new Intent(app, VoiceCallNew.class).putExtra("bgImg", "").putExtra("name", "Team");
        VoiceCallNew call = Robolectric.buildActivity(VoiceCallNew.class, intent).setup().get();
        assertNull(call.player.player);
        call.findViewById(R.id.endCall).performClick();
        assertEquals(9, shadowOf(call).getResultCode());
    }
}
