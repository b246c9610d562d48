package z2;

import android.os.Looper;

/**
 * Stand-in for the ads SDK's argument checks: each check throws with the message its caller gives.
 */
public final class ArgChecks {
    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    public static void checkMainThread(String message) {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new IllegalStateException(message);
        }
    }
}
