/*
 * Implements AdsListener while declaring no fields, constructors or methods of its own.
 */
package com.google.android.gms.internal.ads;

import adsutil.AdsListener;

public final class Il implements AdsListener {
}
