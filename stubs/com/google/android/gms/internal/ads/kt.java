package com.google.android.gms.internal.ads;

/**
 * Stand-in for one of the ads SDK's switches: whether loads may run on a background executor. It is
 * off, so InterstitialAd.load takes the direct path.
 */
public final class kt {
    public static final kt i = new kt(Boolean.FALSE);

    private final Object value;

    private kt(Object value) {
        this.value = value;
    }

    public Object e() {
        return value;
    }
}
