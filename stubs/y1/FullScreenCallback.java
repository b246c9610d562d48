package y1;

import ads.ShowError;

/**
 * Stand-in for the ads SDK's full-screen ad callbacks (ads.ContentCallback is the same type under
 * the name the start screen uses).
 */
public abstract class FullScreenCallback {
    public abstract void onShown();

    public abstract void onDismissed();

    public abstract void onShowFailed(ShowError error);
}
