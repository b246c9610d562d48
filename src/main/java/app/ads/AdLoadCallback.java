/*
 * Subclasses implement both outcomes; InterstitialAdTest records which of the two each load
 * reports, and in what order.
 */
package app.ads;

import ads.LoadError;

/**
 * Receives the result of InterstitialAd.load: onLoadFailed() when the load fails, onLoaded() with
 * the loaded ad.
 */
public abstract class AdLoadCallback {
    public abstract void onLoadFailed(LoadError loadError);

    public abstract void onLoaded(InterstitialAd ad);
}
