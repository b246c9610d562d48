package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ads SDK's error reporter: logs what it is given.
 */
public final class l80 {
    private static final l80 INSTANCE = new l80();

    public static l80 c(Context context) {
        return INSTANCE;
    }

    public void a(Throwable error, String where) {
        Log.e("AdErrors", where, error);
    }
}
