/*
 * Static helpers that read the default display's DisplayMetrics through the Activity's
 * WindowManager. They return the pixel width, the pixel diagonal, or the physical diagonal in
 * inches. Each method casts its Context to Activity, so passing any other Context throws
 * ClassCastException.
 */
package app.minigame;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

public class ScreenMetrics {
    public static double getScreenDiagonalPx(Context context){
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        double width = outMetrics.widthPixels;
        double height = outMetrics.heightPixels;
        // Pythagoras on pixel counts. For 1080x1920 the result is sqrt(1166400 + 3686400), about
        // 2202.9.
        return Math.sqrt(Math.pow(width,2)+Math.pow(height,2));
    }
    public static double getScreenWidthPx(Context context){
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // The int widthPixels is widened to double for the return type.
        return outMetrics.widthPixels;
    }
    public static double getScreenDiagonalInches(Context context){
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        double width = outMetrics.widthPixels;
        double height = outMetrics.heightPixels;

        // A second DisplayMetrics from the same display supplies xdpi and ydpi. The width and
        // height come from the first one.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Each side is divided by its own axis density to get inches before combining. For
        // 1080x1920 at 400 dpi on both axes: 2.7 and 4.8 inches, so sqrt(7.29 + 23.04), about
        // 5.51.
        return Math.sqrt(
                Math.pow(width/metrics.xdpi ,2) +
                        Math.pow(height/metrics.ydpi,2));
    }
}
