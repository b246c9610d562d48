package tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the services' task: already complete; listeners hear of it on the main looper.
 */
public final class PendingResult<T> {
    private final boolean successful;

    public PendingResult(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public PendingResult<T> addCompletionListener(Activity activity, final CompletionListener<T> listener) {
        // The activity is ignored; the real Task drops such a listener when that activity stops.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onComplete(PendingResult.this);
            }
        });
        return this;
    }
}
