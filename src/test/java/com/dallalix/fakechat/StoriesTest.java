/*
 * Starts the Stories screen with an empty intent. It checks that exactly one view shows "Stories",
 * that this view is on screen, and that the activity stays open.
 */
package com.dallalix.fakechat;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StoriesTest {

    @Test
    public void showsItsLayout() {
        Stories a = Robolectric.buildActivity(Stories.class, new Intent()).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // Matching is case-insensitive on contained text, so any other view whose text contains
        // "stories" would raise the count.
        a.getWindow().getDecorView().findViewsWithText(found, "Stories", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        assertTrue(found.get(0).isShown());
        assertFalse(a.isFinishing());
    }
}
