/*
 * a() logs a debug message, then casts its argument to xl and calls d() on it; the constructor
 * ignores its owner.
 */
package com.google.android.gms.internal.ads;

public final class ll implements Kr {
    public ll(ol owner) {
    }

    @Override
    public final void a(Object obj) {
        adsutil.AdsLog.debug("Ending javascript session.");
        ((xl) obj).d();
    }
}
