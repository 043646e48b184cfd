/*
 * Checks that InfoActivity keeps itself open on a back press and that clicking its first content
 * view finishes it with result code 4.
 */
package com.dallalix.fakechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    @Test
    public void backIsConsumedAndRateDoneReturns4() {
        InfoActivity a = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // Back goes through the OnBackPressedDispatcher, so a registered callback can consume it,
        // and the screen must stay open.
        a.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(a.isFinishing());

        // The first child of the content root is clicked, so this test depends on that view
        // staying first in the layout.
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(0).performClick();
        assertEquals(4, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }
}
