/*
 * Tests MySettings against the default tables ChatDatabaseHelper creates before each test, reading
 * MyTables back with ChatBotsTest.query. One test picks a picture and expects a copy under
 * Users/MySettings, with its path written to MyTables. The other flips dark mode and expects the
 * stored preference and the AppCompat night mode to change. Both expect back to finish with result
 * 3, carrying MyPrImg and DarkMood. Night mode is reset after each test because AppCompatDelegate
 * holds it for the whole process.
 */
package com.dallalix.fakechat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.fakecall.AppIds;
import app.fakecall.ChatDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MySettingsTest {

    /**
     * Uses the application context that the activities share, so they all see the same database
     * and files directory.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void createTables() {
        new ChatDatabaseHelper(context).createDefaultTables();
    }

    @After
    public void resetNightMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void picksMyPicture() throws Exception {
        MySettings settings = Robolectric.buildActivity(MySettings.class).setup().get();
        // The expected strings put "|" between columns and end each row with ";". MyTables starts
        // with one row.
        assertEquals("FakeChat|;", ChatBotsTest.query(context, "Select * from MyTables"));
        Uri picture = ChatBotsTest.picture(context, "me.png");
        ChatBotsTest.answer(settings, settings.findViewById(AppIds.usr), Activity.RESULT_OK,
                new Intent().setData(picture));

        File saved = new File(context.getFilesDir(), "Users/MySettings/MyImg.jpg");
        assertTrue(saved.exists());
        assertEquals("FakeChat|" + saved.getPath() + ";", ChatBotsTest.query(context, "Select * from MyTables"));
        settings.onBackPressed();
        assertEquals(3, shadowOf(settings).getResultCode());
        // MyPrImg carries the path of the picked Uri, not the path of the saved copy. DarkMood
        // stays 0 while the switch is untouched.
        assertEquals(picture.getPath(), shadowOf(settings).getResultIntent().getStringExtra("MyPrImg"));
        assertEquals(0, shadowOf(settings).getResultIntent().getIntExtra("DarkMood", -1));
    }

    @Test
    public void switchesDarkMode() {
        MySettings settings = Robolectric.buildActivity(MySettings.class).setup().get();
        settings.findViewById(AppIds.modeSwitch).performClick();
        // The switch stores 1 under DarkMood in FakeChatPref and applies night mode at once.
        assertEquals(1, context.getSharedPreferences("FakeChatPref", Context.MODE_PRIVATE).getInt("DarkMood", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        settings.onBackPressed();
        assertEquals(3, shadowOf(settings).getResultCode());
        assertEquals(1, shadowOf(settings).getResultIntent().getIntExtra("DarkMood", -1));
    }
}
