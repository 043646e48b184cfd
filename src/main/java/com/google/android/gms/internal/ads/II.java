/*
 * Returns whatever a.a() yields, typed as View from a() and as a plain Object from c().
 */
package com.google.android.gms.internal.ads;

import android.view.View;

public final class II implements bB0 {
    public final DI a;

    @Override
    public final Object c() {
        return this.a.a();
    }

    public II(DI a) {
        this.a = a;
    }

    public final View a() {
        return this.a.a();
    }
}
