// Stand-in for the Google Mobile Ads SDK (not served by Maven Central, and an ad service is not
// rebuilt): only the members the app calls. Ads never fill: every load reports a failure.
package com.google.android.gms.ads;

public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

}
