/*
 * Plays stories against a database seeded in setUp: your own story, and two contacts with status
 * "yes", Anna with an image and a video and Bob with one image. Each test starts the player for
 * one table id, moves the paused main looper clock forward and sends touch events to the touch
 * view. It then reads the shown name, the number of progress bars and which of the image and video
 * views is visible. A video only plays on once a prepared player with a known duration has been
 * handed to the video view's prepared listener.
 */
package com.dallalix.fakechat;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;
import app.fakecall.AppIds;
import app.fakecall.ChatCreator;
import app.fakecall.ChatDatabaseHelper;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/** Playing stories: images and videos in turn, then the next contact; taps, hold, swipes, close. */
@RunWith(RobolectricTestRunner.class)
public class PlayStoryTest {
    private PlayStory play;
    private View touch;

    @Before
    public void setUp() {
        ChatDatabaseHelper db = new ChatDatabaseHelper(RuntimeEnvironment.getApplication());
        // The default tables must exist before ChatCreator adds chats to ChatTables.
        db.createDefaultTables();
        new ChatCreator().create("Anna", 0, "", RuntimeEnvironment.getApplication());
        new ChatCreator().create("Bob", 0, "", RuntimeEnvironment.getApplication());
        ContentValues cv = new ContentValues();
        cv.put("Status", "yes");
        // A null where clause updates every row, so both contacts are marked "yes".
        db.updateRow("ChatTables", cv, null, null);
        // MyStory holds your own story; a contact's story lives in "Story" plus its table id. Type
        // "1" rows are images and type "2" rows are videos.
        story(db, "MyStory", "1", "/s/mine.png");
        story(db, "Story1", "2", "/s/clip.mp4");
        story(db, "Story1", "1", "/s/a.png");
        story(db, "Story2", "1", "/s/b.png");
    }

    /**
     * Story1 goes through this twice and ends with two rows, as Anna's two progress bars show.
     */
    private static void story(ChatDatabaseHelper db, String table, String type, String url) {
        db.createTable(table, "StoryType String,StoryUrl String");
        ContentValues cv = new ContentValues();
        cv.put("StoryType", type); cv.put("StoryUrl", url);
        db.insertRow(table, cv);
    }

    private void start(int tableId, String name) {
        // A TableId of -1 opens your own story under the name "Your story"; any other id opens
        // that contact's table.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayStory.class)
                .putExtra("TableId", tableId).putExtra("UserName", name).putExtra("UserPicture", "");
        play = Robolectric.buildActivity(PlayStory.class, intent).setup().get();
        touch = play.findViewById(AppIds.touchView);
    }

    /**
     * Runs the timers posted to the main looper that advance progress and move to the next story.
     */
    private void idle(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void touch(int action, float x, long downTime) {
        // All events of one gesture share its downTime; y stays at 100, so only x decides the
        // outcome.
        touch.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, 100, 0));
    }

    /**
     * The fraction is of the screen width. For a width of 480, 0.75 gives x = 360, a tap on the
     * right that moves forward, and 0.25 gives x = 120, a tap on the left that moves back.
     */
    private void tap(float fraction) {
        float x = play.getResources().getDisplayMetrics().widthPixels * fraction;
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, t);
        touch(MotionEvent.ACTION_UP, x, t);
    }

    /**
     * A move event halfway between the two ends makes a real drag. Going from 0.9 to 0.1 moves to
     * the next contact, and going from 0.1 to 0.9 moves to the previous one.
     */
    private void swipe(float from, float to) {
        int w = play.getResources().getDisplayMetrics().widthPixels;
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, w * from, t);
        idle(10);
        touch(MotionEvent.ACTION_MOVE, w * (from + to) / 2, t);
        idle(10);
        touch(MotionEvent.ACTION_UP, w * to, t);
    }

    private String name() {
        return ((TextView) play.findViewById(AppIds.userName)).getText().toString();
    }

    private int bars() {
        return ((LinearLayout) play.findViewById(AppIds.progressLine)).getChildCount();
    }

    private VideoView video() {
        return play.findViewById(AppIds.videoView);
    }

    private boolean showsVideo(String url) {
        return video().getVisibility() == View.VISIBLE && play.findViewById(AppIds.storyImage).getVisibility() == View.GONE
                && url.equals(shadowOf(video()).getVideoURIString());
    }

    /**
     * Registers a duration for the data source "clip" so the shadow player can prepare. It then
     * calls the listener the activity set on the video view; until that happens the video neither
     * starts nor advances.
     */
    private void prepareVideo(int duration) throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("clip"), new ShadowMediaPlayer.MediaInfo(duration, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource("clip");
        mp.prepare();
        shadowOf(video()).getOnPreparedListener().onPrepared(mp);
    }

    @Test
    public void playsYourStoryThenEachContactsImagesAndVideosThenCloses() throws Exception {
        start(-1, "Your story");
        assertEquals("Your story", name());
        assertEquals(1, bars());
        assertEquals(View.VISIBLE, play.findViewById(AppIds.storyImage).getVisibility());
        assertTrue(((TextView) play.findViewById(AppIds.timeText)).getText().toString().matches("\\d+[mh]"));
        // 7100 ms is just past the 7 s an image lasts, so playback moves from your story to Anna.
        idle(7100);
        assertEquals("Anna", name());
        assertEquals(2, bars());
        assertEquals(View.VISIBLE, play.findViewById(AppIds.storyImage).getVisibility());
        idle(7100);
        assertTrue(showsVideo("/s/clip.mp4"));
        prepareVideo(4000);
        assertEquals(ShadowVideoView.START, shadowOf(video()).getCurrentVideoState());
        idle(2000);
        // Two of the video's four seconds have passed, so the second bar is at about half.
        assertTrue(((ProgressBar) ((LinearLayout) play.findViewById(AppIds.progressLine)).getChildAt(1)).getProgress() >= 45);
        // Another 2100 ms passes the 4000 ms end, and Bob's single image gives one bar.
        idle(2100);
        assertEquals("Bob", name());
        assertEquals(1, bars());
        play.findViewById(AppIds.closeButton).performClick();
        assertTrue(play.isFinishing());
    }

    @Test
    public void tapsSwipesAndHoldMoveBetweenStories() throws Exception {
        start(1, "Anna");
        tap(0.75f);
        assertTrue(showsVideo("/s/clip.mp4"));
        prepareVideo(4000);
        tap(0.25f);
        assertEquals(View.VISIBLE, play.findViewById(AppIds.storyImage).getVisibility());
        assertEquals(View.GONE, video().getVisibility());

        // Held halfway through the 7 s image: the story waits, then plays its remaining half.
        idle(3500);
        // A touch held on the left pauses the story instead of counting as a tap.
        touch(MotionEvent.ACTION_DOWN, 10, SystemClock.uptimeMillis());
        idle(600);
        ProgressBar bar = (ProgressBar) ((LinearLayout) play.findViewById(AppIds.progressLine)).getChildAt(0);
        int progress = bar.getProgress();
        idle(5000);
        assertEquals(progress, bar.getProgress());
        assertEquals(View.GONE, video().getVisibility());
        touch(MotionEvent.ACTION_UP, 10, SystemClock.uptimeMillis());
        // Progress runs from 0 to 100, so each point is 7000 / 100 = 70 ms of the image. If the
        // hold began at progress 50, 3500 ms remain; waiting 300 ms less keeps the image on
        // screen, and the next 600 ms crosses its end.
        idle(7000 - progress * 70 - 300);
        assertEquals(View.GONE, video().getVisibility());
        idle(600);
        assertTrue(showsVideo("/s/clip.mp4"));

        // A leftward swipe skips the rest of Anna's stories and goes to Bob.
        swipe(0.9f, 0.1f);
        assertEquals("Bob", name());
        assertEquals(1, bars());
        // A rightward swipe goes back to Anna, with her two bars again.
        swipe(0.1f, 0.9f);
        assertEquals("Anna", name());
        assertEquals(2, bars());
    }
}
