// Stand-in for the Google Mobile Ads SDK (not served by Maven Central, and an ad service is not
// rebuilt): only the members the app calls. Ads never fill: every load reports a failure.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Calls back at once, unlike the SDK's asynchronous start.
        listener.onInitializationComplete(new InitializationStatus() {});
    }
}
