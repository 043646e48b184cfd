// Stand-in for the Google Mobile Ads SDK (not served by Maven Central, and an ad service is not
// rebuilt): only the members the app calls. Ads never fill: every load reports a failure.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {}

    public void onAdFailedToLoad(LoadAdError loadAdError) {}

    /** Reports "no fill" on the main thread, as every load here ends. */
    public static void noFill(AdLoadCallback<?> callback) {
        // Unlike the SDK's LoadAdError, this one carries no code or message.
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onAdFailedToLoad(new LoadAdError()));
    }
}
