/*
 * Checks under Robolectric that tapping emoji e3 on the AddChatEmoji screen returns "e3" in the
 * EmojiName extra, sets result code 11 and finishes the screen.
 */
package com.dallalix.fakechat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddChatEmojiTest {

    @Test
    public void tappedEmojiIsReturned() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddChatEmoji.class);
        // setup() takes the activity through create, start and resume, so its views exist and take
        // clicks.
        AddChatEmoji activity = Robolectric.buildActivity(AddChatEmoji.class, intent).setup().get();
        activity.findViewById(R.id.e3).performClick();

        assertEquals(11, shadowOf(activity).getResultCode());
        assertEquals("e3", shadowOf(activity).getResultIntent().getStringExtra("EmojiName"));
        assertTrue(activity.isFinishing());
    }
}
