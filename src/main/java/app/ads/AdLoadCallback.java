package app.ads;

import ads.LoadError;

/**
 * Receives the result of InterstitialAd.load: a() when the load fails, b() with the loaded ad.
 */
public abstract class AdLoadCallback {
    public abstract void a(LoadError loadError);

    public abstract void b(InterstitialAd ad);
}
