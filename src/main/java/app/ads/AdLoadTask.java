/*
 * Holds one interstitial ad load request as a Runnable, which InterstitialAd.load hands to bf0.b.
 * run builds an a10 from the stored context and ad unit id, then calls f with the request extras
 * and the callback.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.internal.ads.a10;
import com.google.android.gms.internal.ads.l80;

import y1.AdRequest;

public final class AdLoadTask implements Runnable {
    public final Context context;
    public final String adUnitId;
    public final AdRequest adRequest;
    public final AdLoadCallback loadCallback;

    @Override
    public final void run() {
        try {
            new a10(context, adUnitId).f(adRequest.getExtras(), loadCallback);
        } catch (IllegalStateException e) {
            // Only IllegalStateException is caught here and passed to l80 with the tag
            // "InterstitialAd.load". Any other exception escapes run.
            l80.c(context).a(e, "InterstitialAd.load");
        }
    }

    public AdLoadTask(Context context, String adUnitId, AdRequest adRequest, AdLoadCallback loadCallback) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.adRequest = adRequest;
        this.loadCallback = loadCallback;
    }
}
