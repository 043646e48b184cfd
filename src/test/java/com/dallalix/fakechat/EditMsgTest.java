/*
 * Checks that EditMsg shows the text it gets under EnterName, returns the edited text as Uname
 * with result code 11 and finishes, and that empty text is refused with a toast while the screen
 * stays open.
 */
package com.dallalix.fakechat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.fakecall.AppIds;

@RunWith(RobolectricTestRunner.class)
public class EditMsgTest {

    private EditMsg start() {
        // FakeChatNew sends only "EnterName" with the message text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditMsg.class)
                .putExtra("EnterName", "old text");
        return Robolectric.buildActivity(EditMsg.class, intent).setup().get();
    }

    @Test
    public void returnsEditedText() {
        EditMsg activity = start();
        EditText input = activity.findViewById(AppIds.nameInput);
        assertEquals("old text", input.getText().toString());
        input.setText("new text");
        activity.findViewById(AppIds.submitButton).performClick();

        assertEquals(11, shadowOf(activity).getResultCode());
        // The edited text comes back under Uname, a different key from the EnterName extra used to
        // send it.
        assertEquals("new text", shadowOf(activity).getResultIntent().getStringExtra("Uname"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyTextIsRefused() {
        EditMsg activity = start();
        ((EditText) activity.findViewById(AppIds.nameInput)).setText("");
        activity.findViewById(AppIds.submitButton).performClick();

        assertEquals("Plz write some text.", ShadowToast.getTextOfLatestToast());
        // RESULT_CANCELED is the default when no result has been set, so a refused submit must set
        // no result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertFalse(activity.isFinishing());
    }
}
