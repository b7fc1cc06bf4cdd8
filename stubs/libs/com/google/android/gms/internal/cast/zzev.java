// Stand-in for the Cast SDK's internal list builder zzev (outside library not available here):
// nothing is built from it here, so adding to it keeps nothing.
package com.google.android.gms.internal.cast;

public class zzev {
    public static zzev b() {
        return new zzev();
    }

    public zzev a(Object item) {
        return this;
    }
}
