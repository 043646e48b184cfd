/*
 * Checks that InfoPremium stays open on a dispatcher back press, starts BuyPremium from its buy
 * button and finishes only through its own back button.
 */
package com.dallalix.fakechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.fakecall.AppIds;

@RunWith(RobolectricTestRunner.class)
public class InfoPremiumTest {

    @Test
    public void buyOpensBuyPremiumBackButtonCloses() {
        InfoPremium a = Robolectric.buildActivity(InfoPremium.class).setup().get();
        a.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(a.isFinishing());

        // The views are looked up by ids from AppIds, not R.id. The started BuyPremium intent is
        // read from Robolectric's queue of started activities.
        a.findViewById(AppIds.btn_buy).performClick();
        assertEquals(BuyPremium.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(AppIds.back_btn).performClick();
        assertTrue(a.isFinishing());
    }
}
