/*
 * Each c() call builds a new N00 from the first provider's value cast to AdsService, Ab0.b(), and
 * the third provider's value cast to ScheduledExecutorService.
 */
package com.google.android.gms.internal.ads;

import java.util.concurrent.ScheduledExecutorService;

public final class O00 implements bB0 {
    public final sB0 a;
    public final sB0 b;

    @Override
    public final Object c() {
        return new N00((adscommon.AdsService) this.a.c(), Ab0.b(), (ScheduledExecutorService) this.b.c());
    }

    // The second provider is not used.
    public O00(sB0 serviceProvider, sB0 unusedProvider, sB0 executorProvider) {
        this.a = serviceProvider;
        this.b = executorProvider;
    }
}
