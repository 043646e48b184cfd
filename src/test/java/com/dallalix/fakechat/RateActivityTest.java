/*
 * Rates the app with the rating bar and the Rate button. Five stars writes hShowCaseView to the
 * FakeChatPref preferences and opens the store page with a view intent. Three stars only shows the
 * crying face. Either way the screen finishes.
 */
package com.dallalix.fakechat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class RateActivityTest {

    /**
     * The stars are set on the bar before the click, because the click reads the bar's rating.
     */
    private static RateActivity rate(float stars) {
        RateActivity a = Robolectric.buildActivity(RateActivity.class).setup().get();
        ((RatingBar) a.findViewById(R.id.ratingBar)).setRating(stars);
        FakeChatGroupNewTest.clickText(a.getWindow().getDecorView(), "Rate");
        return a;
    }

    @Test
    public void highRatingRecordsItAndOpensTheStore() {
        RateActivity a = rate(5f);
        int shown = a.getSharedPreferences("FakeChatPref", Context.MODE_PRIVATE).getInt("hShowCaseView", 0);
        assertEquals(6, shown);
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.dallalix.fakechat", store.getDataString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void lowRatingShowsCryingFaceAndOnlyCloses() {
        RateActivity a = rate(3f);
        ImageView face = a.findViewById(R.id.rectImg);
        assertEquals(R.drawable.cryingface, shadowOf(face.getDrawable()).getCreatedFromResId());
        // A low rating writes no key at all, not even a default.
        assertFalse(a.getSharedPreferences("FakeChatPref", Context.MODE_PRIVATE).contains("hShowCaseView"));
        // Only the high rating starts another activity.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
    }
}
