package openad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import ads.ContentCallback;
import ads.LoadError;
import ads.RequestOptions;

/**
 * Stand-in for the ads SDK's app-open ad: a load delivers a stand-in ad on the main looper; showing
 * it reports shown, then dismissed, to the callback set on it.
 */
public final class OpenAd {
    private ContentCallback contentCallback;

    public abstract static class LoadCallback {
        public abstract void onLoaded(OpenAd ad);

        public abstract void onLoadFailed(LoadError error);
    }

    /**
     * The context and orientation are ignored and a load never fails, whereas the SDK's app-open
     * load can report a failure.
     */
    public static void load(Context context, String adUnitId, RequestOptions request, int orientation,
                            final LoadCallback callback) {
        Log.i("OpenAd", "load " + adUnitId + " " + request.getExtras());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onLoaded(new OpenAd());
            }
        });
    }

    public void setContentCallback(ContentCallback callback) {
        contentCallback = callback;
    }

    public void show(Activity activity) {
        Log.i("OpenAd", "show over " + activity.getClass().getSimpleName());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (contentCallback != null) {
                    contentCallback.onShown();
                    contentCallback.onDismissed();
                }
            }
        });
    }
}
