package y1;

import android.content.Context;

/**
 * Stand-in for the ads SDK's banner size: the given width in dp and a fixed banner height of 50 dp.
 */
public final class g_2 {
    private static final int HEIGHT_DP = 50;
    private final int widthDp;

    private g_2(int widthDp) {
        this.widthDp = widthDp;
    }

    public static g_2 a(Context context, int widthDp) {
        return new g_2(widthDp);
    }

    /** Height in pixels on this screen. */
    public int c(Context context) {
        return Math.round(HEIGHT_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public String toString() {
        return widthDp + "x" + HEIGHT_DP;
    }
}
