/*
 * Checks the voice message screen. Save with no time shows a toast and stays open. Once a time is
 * typed and the alternative type is chosen, it returns result code 10 with the time as typed and
 * MsgType 1, then finishes.
 */
package com.dallalix.fakechat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class VoiceActivityTest {

    @Test
    public void returnsTimeAndType() {
        VoiceActivity a = Robolectric.buildActivity(VoiceActivity.class).setup().get();
        FakeChatGroupNewTest.clickText(a.getWindow().getDecorView(), "Save");
        assertEquals("Plz set time.", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.voice_time_edit)).setText("0:15");
        a.findViewById(R.id.msg_type_alt_radio).performClick();
        FakeChatGroupNewTest.clickText(a.getWindow().getDecorView(), "Save");
        assertEquals(10, shadowOf(a).getResultCode());
        assertEquals("0:15", shadowOf(a).getResultIntent().getStringExtra("VoiceTime"));
        // The -1 default shows whether the extra is missing: the alternative radio must give
        // exactly 1.
        assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("MsgType", -1));
        assertTrue(a.isFinishing());
    }
}
