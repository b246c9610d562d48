/*
 * Tests InterstitialAd.load and the loaded ad's content callback. One AdLoadCallback field logs
 * each outcome into events and keeps the delivered ad in loaded, so a test checks both what was
 * reported and in which order. The first test expects every rejected call to throw at once and
 * report nothing, whether an argument is null or the call is off the main thread. The second idles
 * the main looper so the load can finish, then shows the ad and expects the shown and dismissed
 * events.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.ads.mediation.admob.AdMobAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import ads.ContentCallback;
import ads.LoadError;
import ads.RequestOptions;
import ads.ShowError;
import y1.AdRequest;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    private static final String UNIT = "ca-app-pub-0000000000000000/0000000000";
    private final List<String> events = new ArrayList<>();
    private InterstitialAd loaded;

    private final AdLoadCallback callback = new AdLoadCallback() {
        @Override
        public void onLoadFailed(LoadError loadError) {
            events.add("failed");
        }

        @Override
        public void onLoaded(InterstitialAd ad) {
            loaded = ad;
            events.add("loaded");
        }
    };

    /**
     * Every load gets a fresh request carrying an empty extras bundle keyed by the mediation
     * adapter class; the null tests pass it so only the argument under test is null.
     */
    private static AdRequest request() {
        return new RequestOptions.Builder().addExtrasBundle(AdMobAdapter.class, new Bundle()).build();
    }

    @Test
    public void nullArgumentsAndOtherThreadsAreRejectedBeforeLoading() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Each call leaves exactly one argument null, so the message shows which check fired.
        assertEquals("Context cannot be null.", assertThrows(NullPointerException.class,
                () -> InterstitialAd.load(null, UNIT, request(), callback)).getMessage());
        assertEquals("AdUnitId cannot be null.", assertThrows(NullPointerException.class,
                () -> InterstitialAd.load(context, null, request(), callback)).getMessage());
        assertEquals("AdRequest cannot be null.", assertThrows(NullPointerException.class,
                () -> InterstitialAd.load(context, UNIT, null, callback)).getMessage());
        assertEquals("LoadCallback cannot be null.", assertThrows(NullPointerException.class,
                () -> InterstitialAd.load(context, UNIT, request(), null)).getMessage());

        // The throwable is carried out of the worker thread through an AtomicReference and read
        // only after join, which makes the worker's write visible here.
        AtomicReference<Throwable> offMain = new AtomicReference<>();
        Thread thread = new Thread(() -> {
            try {
                InterstitialAd.load(context, UNIT, request(), callback);
            } catch (Throwable t) {
                offMain.set(t);
            }
        });
        thread.start();
        thread.join();
        assertEquals(IllegalStateException.class, offMain.get().getClass());
        assertEquals("#008 Must be called on the main UI thread.", offMain.get().getMessage());

        // Idling the main looper runs anything the rejected calls might have posted; an empty
        // event list shows none of them reached the callback.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<String>(), events);
    }

    @Test
    public void aLoadDeliversAnAdThatReportsShownThenDismissed() {
        InterstitialAd.load(RuntimeEnvironment.getApplication(), UNIT, request(), callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(loaded);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // show is called before the content callback is set, yet the test expects both events to
        // arrive, since they are asserted only after the main looper is idled.
        loaded.show(activity);
        loaded.setContentCallback(new ContentCallback() {
            @Override
            public void onShown() {
                events.add("shown");
            }

            @Override
            public void onDismissed() {
                events.add("dismissed");
            }

            @Override
            public void onShowFailed(ShowError error) {
                events.add("show failed");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded", "shown", "dismissed"), events);
    }
}
