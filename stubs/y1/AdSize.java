package y1;

import android.content.Context;

/**
 * Stand-in for the ads SDK's banner size: the given width in dp and a fixed banner height of 50 dp.
 */
public final class AdSize {
    private static final int HEIGHT_DP = 50;
    private final int widthDp;

    private AdSize(int widthDp) {
        this.widthDp = widthDp;
    }

    public static AdSize getBannerSize(Context context, int widthDp) {
        return new AdSize(widthDp);
    }

    /** Height in pixels on this screen. */
    public int getHeightInPixels(Context context) {
        return Math.round(HEIGHT_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public String toString() {
        return widthDp + "x" + HEIGHT_DP;
    }
}
