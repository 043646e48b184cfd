// Stand-in for the app's Google Play Billing manager (Play Billing is a service that is not
// rebuilt): only the members BuyPremium calls. It answers unpaid: no purchase, no premium, and it
// writes no preference. It knows no products until a test calls addProduct; no app code calls it.
package com.dallalix.fakechat;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

public class BillingManager {

    public interface BillingCallback {
        void onPriceLoaded(String productId, String title, float price);

        void onPurchaseStateChanged(String productId, boolean isSubscribed);

        void onConnectionStatus(String message);
    }

    private final Map<String, String> titles = new LinkedHashMap<>();
    private final Map<String, Float> prices = new LinkedHashMap<>();
    private BillingCallback listener;

    public BillingManager(Activity activity) {
    }

    public void setListener(BillingCallback listener) {
        this.listener = listener;
    }

    /** Reports each product a test gave, in the order given. */
    public void fetchAllPrices() {
        for (String id : prices.keySet()) {
            listener.onPriceLoaded(id, titles.get(id), prices.get(id));
        }
    }

    /** No purchase can be made: the flow only reports that billing is unavailable. */
    public void launchPurchaseFlow(int plan) {
        listener.onConnectionStatus("Billing is not available in this build");
    }

    /** No purchase ever matches. */
    public void queryPurchases() {
        listener.onPurchaseStateChanged(null, false);
    }

    /** For tests only: a product the store would list, with its price. */
    public void addProduct(String productId, String title, float price) {
        titles.put(productId, title);
        prices.put(productId, price);
    }
}
