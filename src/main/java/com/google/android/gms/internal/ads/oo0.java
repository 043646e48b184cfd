/*
 * Implements Pr0 while declaring no fields, constructors or methods of its own.
 */
package com.google.android.gms.internal.ads;

public final class oo0 implements Pr0 {
}
