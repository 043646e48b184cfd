/*
 * Checks the AddChatReact reaction picker under Robolectric. A tap on e4 returns "e4" as
 * ReactName, while a tap on e10 returns no ReactName at all. Both taps set result code 11 and
 * close the screen.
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
public class AddChatReactTest {

    /**
     * Shared by both tests: it builds the screen, taps the view and asserts the common result code
     * and finish before the caller checks the extra.
     */
    private AddChatReact click(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddChatReact.class);
        AddChatReact activity = Robolectric.buildActivity(AddChatReact.class, intent).setup().get();
        activity.findViewById(id).performClick();
        assertEquals(11, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void tappedReactionIsReturned() {
        assertEquals("e4", shadowOf(click(R.id.e4)).getResultIntent().getStringExtra("ReactName"));
    }

    @Test
    public void removeReturnsNoReaction() {
        // The e10 tap is checked by the absence of the extra, not by an empty value.
        assertFalse(shadowOf(click(R.id.e10)).getResultIntent().hasExtra("ReactName"));
    }
}
