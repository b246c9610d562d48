package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import initialization.InitializationListener;
import initialization.InitializationState;

/**
 * Stand-in for the ads SDK's entry point: initialisation completes on the main looper.
 */
public final class MobileAds {
    public static void initialize(Context context, final InitializationListener listener) {
        Log.i("MobileAds", "initialize");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onInitialized(new InitializationState());
            }
        });
    }

    public static void setAppVolume(float volume) {
        // Only logs; the real call sets the volume at which ads play.
        Log.i("MobileAds", "app volume " + volume);
    }
}
