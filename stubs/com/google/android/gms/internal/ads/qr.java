package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ads SDK's flag set-up: names the background-load flag and logs the set-up.
 */
public final class qr {
    public static final String J9 = "interstitial_load_in_background";

    public static void a(Context context) {
        Log.i("AdFlags", "flags ready for " + context.getPackageName());
    }
}
