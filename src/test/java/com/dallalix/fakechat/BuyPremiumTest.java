/*
 * Checks the BuyPremium screen, with products handed to its billing field by the test. Before
 * products arrive, the loader shows, the price stays hidden and a subscribe tap does nothing. Once
 * the screen is paused and resumed with products, it shows the yearly price, and the second tab
 * switches it to monthly. A subscribe tap without a purchase changes nothing and keeps AdsOff at
 * False. The back button closes the screen.
 */
package com.dallalix.fakechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.fakecall.AppIds;
import app.fakecall.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class BuyPremiumTest {

    private String text(BuyPremium a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Products given by the test, then the screen comes back (as after the Play Store). */
    private ActivityController<BuyPremium> withProducts() {
        ActivityController<BuyPremium> c = Robolectric.buildActivity(BuyPremium.class).setup();
        // Product 10004 is priced as the monthly plan and 10006 as the yearly one, as
        // pricesFollowSelectedTab shows.
        c.get().billing.addProduct("10004", "USD", 4.99f);
        c.get().billing.addProduct("10006", "USD", 39.99f);
        // Products are added after setup, so the screen shows them only after this pause-to-resume
        // cycle.
        c.pause().stop().restart().start().resume();
        return c;
    }

    @Test
    public void noPurchaseStaysUnsubscribed() {
        BuyPremium a = Robolectric.buildActivity(BuyPremium.class).setup().get();
        // With no products the loader stays visible.
        assertEquals(View.VISIBLE, a.findViewById(AppIds.Loading1).getVisibility());
        a.findViewById(AppIds.SUBSCRIBE).performClick();
        // A tap before any product loads leaves the price hidden and the status text empty.
        assertEquals(View.INVISIBLE, a.findViewById(AppIds.price).getVisibility());
        assertEquals("", text(a, AppIds.subscriptionStatus));

        a = withProducts().get();
        assertEquals(View.GONE, a.findViewById(AppIds.Loading1).getVisibility());
        assertEquals("Not subscribed", text(a, AppIds.subscriptionStatus));
        // Tab 0, selected by default, shows the yearly product 10006.
        assertEquals("USD 39.99/Year", text(a, AppIds.price));
        assertEquals("billed annually, USD 39.99/Year", text(a, AppIds.billedannually));
        a.findViewById(AppIds.SUBSCRIBE).performClick();
        assertEquals("Not subscribed", text(a, AppIds.subscriptionStatus));
        assertEquals("Subscribe", text(a, AppIds.SUBSCRIBE));
        // No purchase screen is started and the screen stays open.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        assertEquals("False", new PreferenceStore(a).getString("AdsOff"));
    }

    @Test
    public void pricesFollowSelectedTab() {
        BuyPremium a = withProducts().get();
        TabLayout tabs = a.findViewById(AppIds.planTabs);
        // Clicking the tab's view selects it the way a user's tap would.
        tabs.getTabAt(1).view.performClick();
        assertEquals("USD 4.99/Month", text(a, AppIds.price));
        assertEquals("billed monthly, USD 4.99/Month", text(a, AppIds.billedannually));
        // Only the selected tab carries an icon.
        assertTrue(tabs.getTabAt(1).getIcon() != null);
        assertNull(tabs.getTabAt(0).getIcon());

        tabs.getTabAt(0).view.performClick();
        assertEquals("USD 39.99/Year", text(a, AppIds.price));
        assertEquals("billed annually, USD 39.99/Year", text(a, AppIds.billedannually));
        assertNull(tabs.getTabAt(1).getIcon());
    }

    @Test
    public void backButtonCloses() {
        BuyPremium a = Robolectric.buildActivity(BuyPremium.class).setup().get();
        // The back button finishes the screen with or without products.
        a.findViewById(AppIds.BtnPrimiumBackBtn).performClick();
        assertTrue(a.isFinishing());
    }
}
