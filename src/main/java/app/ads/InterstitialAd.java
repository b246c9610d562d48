/*
 * Defines an abstract interstitial ad type whose subclasses expose loaded info, a full-screen
 * callback, immersive mode and show. The static load method checks its four arguments and that it
 * runs on the main thread, then calls qr.a(context). When both flags are true, it wraps the
 * arguments in an AdLoadTask and gives it to bf0.b. Otherwise it makes the same a10 call directly.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.internal.ads.a10;
import com.google.android.gms.internal.ads.bf0;
import com.google.android.gms.internal.ads.kt;
import com.google.android.gms.internal.ads.qr;

import g2.AdFlags;

import y1.AdRequest;
import y1.FullScreenCallback;
import y1.LoadedAdInfo;

import z2.ArgChecks;

public abstract class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest adRequest, AdLoadCallback loadCallback) {
        ArgChecks.checkNotNull(context, "Context cannot be null.");
        ArgChecks.checkNotNull(adUnitId, "AdUnitId cannot be null.");
        ArgChecks.checkNotNull(adRequest, "AdRequest cannot be null.");
        ArgChecks.checkNotNull(loadCallback, "LoadCallback cannot be null.");
        ArgChecks.checkMainThread("#008 Must be called on the main UI thread.");
        qr.a(context);
        // Load on a background executor when both flags allow it
        if ((Boolean) kt.i.e() && (Boolean) AdFlags.getInstance().get(qr.J9)) {
            // On this path an IllegalStateException from the load is caught inside AdLoadTask.run.
            bf0.b.execute(new AdLoadTask(context, adUnitId, adRequest, loadCallback));
        } else {
            // This inline call has no try/catch, unlike AdLoadTask.run, so an
            // IllegalStateException here reaches the caller of load.
            new a10(context, adUnitId).f(adRequest.getExtras(), loadCallback);
        }
    }

    public abstract LoadedAdInfo getLoadedAdInfo();

    public abstract void setContentCallback(FullScreenCallback fullScreenCallback);

    public abstract void setImmersiveMode(boolean enabled);

    public abstract void show(Activity activity);
}
