/*
 * In this stub neither load nor show ever fails, and show reports dismissed right after shown,
 * unlike the real SDK's interstitial, which stays up until the user closes it; setImmersiveMode
 * does nothing here.
 */
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.ads.AdLoadCallback;
import app.ads.InterstitialAd;
import y1.FullScreenCallback;
import y1.LoadedAdInfo;

/**
 * Stand-in for the ads SDK's interstitial loader: a load delivers a stand-in ad to the callback on
 * the main looper. Showing that ad reports shown, then dismissed, to the callback set on it.
 */
public final class a10 {
    private final String adUnitId;

    public a10(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void f(Bundle request, final AdLoadCallback loadCallback) {
        Log.i("InterstitialAd", "load " + adUnitId + " " + request);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                loadCallback.onLoaded(new StandInAd());
            }
        });
    }

    private static final class StandInAd extends InterstitialAd {
        private FullScreenCallback callback;

        @Override
        public LoadedAdInfo getLoadedAdInfo() {
            return new LoadedAdInfo();
        }

        @Override
        public void setContentCallback(FullScreenCallback fullScreenCallback) {
            callback = fullScreenCallback;
        }

        @Override
        public void setImmersiveMode(boolean enabled) {
        }

        @Override
        public void show(Activity activity) {
            Log.i("InterstitialAd", "show over " + activity.getClass().getSimpleName());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    if (callback != null) {
                        callback.onShown();
                        callback.onDismissed();
                    }
                }
            });
        }
    }
}
