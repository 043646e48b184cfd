/*
 * Runs the premium subscription screen on top of BillingManager: onCreate registers a callback,
 * fetches prices and wires the plan tabs and subscribe button. Price callbacks store the monthly
 * and yearly prices and refresh the labels on the UI thread. Once the yearly price arrives, the
 * callback asks for current purchases. An active purchase switches the screen to a cancel state
 * and sets hasPurchase, after which the button opens subscription management instead of the
 * purchase flow. selectedPlan is shared by the tabs, the callbacks and the button, and prices are
 * fetched again on every resume after the first.
 */
package com.dallalix.fakechat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;

import app.fakecall.AppDrawables;
import app.fakecall.AppIds;
import app.fakecall.AppLayouts;
import app.fakecall.ResourceIds;

public class BuyPremium extends AppCompatActivity {

    TextView priceText, statusText, billingText,detailText;
    ProgressBar progressBar;
    Button subscribeButton;
    BillingManager billing;
    TabLayout planTabs;
    /**
     * Written by the tab listener and by the price callbacks, and read only when the button starts
     * a purchase, so the last writer decides which plan is bought.
     */
    int selectedPlan = 1; // 0 = monthly, 1 = yearly
    /**
     * Stays null until onPurchaseStateChanged reports an active subscription; it then feeds both
     * the management URL and the plan wording in showCancelState.
     */
    private String productId=null;
    /**
     * Both stay 0 until their price callback fires, so a zero monthlyPrice means that callback has
     * not arrived yet.
     */
    private float monthlyPrice,yearlyPrice;
    private String productTitle;
    private boolean hasPurchase=false;
    /**
     * onCreate already fetches prices, so the first onResume skips the fetch to avoid doing it
     * twice.
     */
    private boolean firstResume = true;



    private void setupSubscribeClick() {
        subscribeButton.setOnClickListener(v -> {
            if (hasPurchase) {
                // Already subscribed => open Play Store subscription management
                String url = "https://play.google.com/store/account/subscriptions?sku=" + productId + "&package=com.dallalix.fakechat";
                openSubscriptionPage(url);
            } else {
                // Not subscribed => start purchase flow
                if (monthlyPrice == 0 ){
                    // Refetches when the monthly price has not loaded, but the purchase flow below
                    // still starts at once without waiting for the result.
                    billing.fetchAllPrices();
                }
                billing.launchPurchaseFlow(selectedPlan);
            }
        });
    }

    // Function to open subscription page
    public void openSubscriptionPage(String url) {
        // The resolveActivity check means nothing happens when no app can open the URL, instead of
        // startActivity throwing.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppLayouts.activity_buy_premium);

        // Initialize billing manager
        billing = new BillingManager(this);
        billing.setListener(new BillingManager.BillingCallback() {
            @Override
            public void onPriceLoaded(String productId, String title, float price) {

                productTitle = title;
                // Runs on every price load, so each load resets the screen to the not-subscribed
                // layout with the first tab selected.
                runOnUiThread(this::showSubscribedState);
                // Only these two IDs are handled; a price for any other product only updates the
                // title and layout.
                switch (productId) {
                    case "10004" -> {
                        selectedPlan = 0;
                        monthlyPrice = price;
                    }
                    case "10006" -> {
                        yearlyPrice = price;
                        runOnUiThread(this::showMonthlyPlanPrice);
                    }
                }
            }

            // Despite its name, shows the yearly price and selects plan 1. It also starts the
            // purchase query, so purchases are checked only after the yearly price is known; e.g.
            // yearlyPrice 9.99 is passed as "9.99" into buy_plan_message.
            private void showMonthlyPlanPrice() {
                selectedPlan = 1;
                String priceDetail = getString(ResourceIds.buy_plan_message, productTitle, String.valueOf(yearlyPrice));
                priceText.setText(priceDetail);
                String billingDetail = getString(ResourceIds.buy_billed_annually)+priceDetail;
                billingText.setText(billingDetail);
                billing.queryPurchases();
            }

            private void showSubscribedState() {
                progressBar.setVisibility(View.GONE);
                priceText.setVisibility(View.VISIBLE);
                billingText.setVisibility(View.VISIBLE);
                planTabs.setVisibility(View.VISIBLE);
                planTabs.selectTab(planTabs.getTabAt(0));
                statusText.setText(ResourceIds.status_not_subscribed);
                subscribeButton.setText(ResourceIds.button_subscribe);
            }

            @Override
            public void onPurchaseStateChanged(String productId, boolean isSubscribed) {
                Log.e("TAG", "onQueryPurchases: onQueryPurchases "+productId);
                // A false isSubscribed is ignored, so once hasPurchase is true it stays true for
                // the life of the activity.
                if (productId == null) return;

                if (isSubscribed) {
                    BuyPremium.this.productId = productId;
                    hasPurchase = true;
                    runOnUiThread(this::showCancelState);
                }
                    }

            @Override
            public void onConnectionStatus(String message) {
            }


            // productId here is the activity field set just before this is posted; any ID other
            // than "10006" is reported as monthly.
            private void showCancelState() {
                progressBar.setVisibility(View.GONE);
                priceText.setVisibility(View.GONE);
                billingText.setVisibility(View.GONE);
                planTabs.setVisibility(View.GONE);
                String plan = productId.equals("10006") ? "yearly" : "monthly";
                statusText.setText("Great news! You've successfully subscribed to the "+ plan +" package. However, if you'd like to switch to a different plan, you'll need to cancel your current subscription first.");
                subscribeButton.setText("Cancel Subscription");
            }
        });
        // Start fetching product prices
        billing.fetchAllPrices();

        // UI References
        ImageView backButton = findViewById(AppIds.BtnPrimiumBackBtn);
        subscribeButton = findViewById(AppIds.SUBSCRIBE);
        priceText = findViewById(AppIds.price);
        detailText = findViewById(AppIds.Details);
        billingText = findViewById(AppIds.billedannually);
        progressBar = findViewById(AppIds.Loading1);
        statusText = findViewById(AppIds.subscriptionStatus);

        priceText.setVisibility(View.INVISIBLE);
        billingText.setVisibility(View.INVISIBLE);



        // Tab functionality
        planTabs = findViewById(AppIds.planTabs);
        // Tab 0 maps to plan 1 (yearly) and tab 1 to plan 0 (monthly); prices are concatenated as
        // raw floats, e.g. "Pro 9.99/Year".
        planTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {}

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Both positions only clear the selection icon that onTabSelected sets.
                if (tab.getPosition() == 0) {
                    tab.setIcon(null);
                } else if (tab.getPosition() == 1) {
                    tab.setIcon(null);
                }
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    selectedPlan = 1;
                    tab.setIcon(AppDrawables.ic_tab_selected);
                    priceText.setText(productTitle+" "+yearlyPrice + "/Year");
                    billingText.setText("billed annually, "+productTitle+" "+yearlyPrice + "/Year");

                } else if (tab.getPosition() == 1) {
                    selectedPlan = 0;
                    tab.setIcon(AppDrawables.ic_tab_selected);
                    priceText.setText(productTitle+" "+monthlyPrice + "/Month");
                    billingText.setText("billed monthly, "+productTitle+" "+monthlyPrice+ "/Month");
                }
            }
        });

        setupSubscribeClick();

        backButton.setOnClickListener(v -> finish());
    }

    @Override
    public void onResume(){
        super.onResume();
        if (firstResume) {
            firstResume = false;
        } else {
            billing.fetchAllPrices();
        }
    }

}
