// Stand-in for the Google Mobile Ads SDK (not served by Maven Central, and an ad service is not
// rebuilt): only the members the app calls. Ads never fill: every load reports a failure.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
