/*
 * When run, passes the stored AdsEventInfo to I() on the object reached through q00.d(e.e).a().
 */
package com.google.android.gms.internal.ads;

public final class o00 implements Runnable {
    public final p00 e;
    public final adsclient.AdsEventInfo f;

    @Override
    public final void run() {
        q00.d(this.e.e).a().I(this.f);
    }

    public o00(p00 owner, adsclient.AdsEventInfo info) {
        this.e = owner;
        this.f = info;
    }
}
