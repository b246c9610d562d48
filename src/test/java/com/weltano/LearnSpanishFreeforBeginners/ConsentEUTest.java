/*
 * Tests the ConsentEU start screen from launch to the Mundos screen. It covers the loading view,
 * the wait before moving on, the EEA consent page with its toggle and link, a failed consent
 * update, and the opening ad for returning users. Each test records the clock at launch in
 * created. at() then turns a time measured from launch into the idle still needed, before
 * AppRun.follow starts whatever the screen asked for. The consent.region property selects the EEA
 * path and is cleared after every test.
 */
package com.weltano.LearnSpanishFreeforBeginners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.minigame.WorldTopicsFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConsentEUTest {
    /**
     * The clock when the start screen was started: Robolectric's clock runs on while it first draws
     * the screen (about 1 s with the loading circle spinning), so the waits are timed from here.
     */
    private long created;

    @After
    public void clearRegion() {
        // Cleared so that later tests run on the default, non-EEA path.
        System.clearProperty("consent.region");
    }

    @Test
    public void theLauncherOpensTheStartScreenWithItsLoadingView() {
        Activity start = AppRun.launch();
        assertEquals(ConsentEU.class, start.getClass());
        View circle = start.findViewById(R.id.loading_circle);
        assertEquals(View.VISIBLE, circle.getVisibility());
        assertNotNull(circle.getAnimation());
        assertEquals(View.VISIBLE, start.findViewById(R.id.pantalla_loading).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.pantalla_eucontent).getVisibility());
    }

    @Test
    public void outsideTheEeaTheUserIsMarkedAndTheWorldsOpenAfterTheWait() {
        Activity start = launch();
        // Times count from launch: at 3950 ms the start screen is still in front and by 4050
        // Mundos is, so the default wait ends between the two.
        assertSame(start, at(start, 3950));
        assertTrue(AppRun.prefs().getBoolean("usuario_eumessage", false));
        assertWorldsScreen(at(start, 4050));
    }

    @Test
    public void insideTheEeaThePageAsksStoresTheChoiceAndOpensTheWorlds() {
        // With consent.region set to EEA, the start screen takes the consent page path.
        System.setProperty("consent.region", "EEA");
        Activity start = launch();
        // Inside the EEA the same wait ends by showing the page, and the worlds do not open.
        assertSame(start, at(start, 3950));
        assertEquals(View.GONE, start.findViewById(R.id.pantalla_eucontent).getVisibility());
        assertSame(start, at(start, 4050));
        assertEquals(View.VISIBLE, start.findViewById(R.id.pantalla_eucontent).getVisibility());
        assertEquals(View.INVISIBLE, start.findViewById(R.id.pantalla_loading).getVisibility());

        View moreInfo = start.findViewById(R.id.consent_moreinfo);
        View toggle = start.findViewById(R.id.toggle_relevant_ads);
        assertEquals(View.GONE, toggle.getVisibility());
        // The first tap only reveals the toggle; the second starts a view intent.
        moreInfo.performClick();
        assertEquals(View.VISIBLE, toggle.getVisibility());
        assertNull(shadowOf(start).getNextStartedActivity());
        moreInfo.performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(start).getNextStartedActivity().getAction());

        // Turning the toggle off stores relevant_ads as false and sets user_eu_notshowmessage.
        // Continue then clears that flag and sets both usuario_eumessage flags.
        toggle.performClick();
        SharedPreferences prefs = AppRun.prefs();
        assertFalse(prefs.getBoolean("relevant_ads", true));
        assertTrue(prefs.getBoolean("user_eu_notshowmessage", false));
        start.findViewById(R.id.consent_continue).performClick();
        assertTrue(prefs.getBoolean("usuario_eumessage", false));
        assertTrue(prefs.getBoolean("usuario_eumessage_click_continue", false));
        assertFalse(prefs.getBoolean("user_eu_notshowmessage", true));
        // The first three words of some Consent line must read NON_PERSONALIZED, matching the
        // toggle turned off.
        assertTrue(logs("Consent", 3).contains("consent status NON_PERSONALIZED"));
        // Zero idle: Continue has already asked for Mundos, and follow only starts it.
        assertWorldsScreen(AppRun.follow(start, 0));
    }

    @Test
    public void aFailedConsentUpdateIsMarkedAndTheStartGoesOn() {
        created = SystemClock.uptimeMillis();
        // Started by an explicit intent, since the launcher would start ConsentEU and not this
        // subclass.
        Activity start = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), BadPublisherId.class));
        Activity front = at(start, 4050);
        // The failure sets user_eu_notshowmessage but not usuario_eumessage, and the worlds still
        // open after the default wait.
        assertTrue(AppRun.prefs().getBoolean("user_eu_notshowmessage", false));
        assertFalse(AppRun.prefs().getBoolean("usuario_eumessage", false));
        assertWorldsScreen(front);
    }

    @Test
    public void aReturningUserWaitsTheStoredTimeAndIsOfferedTheOpeningAdUnlessPremium() {
        // A stored tiempo_espera_maximo of 2500 replaces the default wait, so the switch falls
        // between 2450 and 2550 ms.
        AppRun.prefs().edit().putBoolean("usuario_eumessage", true).putInt("tiempo_espera_maximo", 2500).commit();
        Activity start = launch();
        assertSame(start, at(start, 2450));
        // One word per line: the ad is loaded, then shown.
        assertEquals(List.of("load", "show"), logs("OpenAd", 1));
        assertWorldsScreen(at(start, 2550));

        // A premium user is shown no ad: the worlds open as soon as it has loaded.
        AppRun.prefs().edit().putBoolean("isPremium", true).commit();
        // launch() resets created, so 1100 ms counts from this second start. The logs still hold
        // the first start's two lines, so this start adds only one load.
        start = launch();
        assertWorldsScreen(at(start, 1100));
        assertEquals(List.of("load", "show", "load"), logs("OpenAd", 1));
    }

    private Activity launch() {
        // Read before AppRun.launch, which runs the first drawing and moves the clock on.
        created = SystemClock.uptimeMillis();
        return AppRun.launch();
    }

    /** Runs the main looper until the given time after the start, then starts what was asked for. */
    private Activity at(Activity front, long millis) {
        // For example, if setup took 1000 ms, at(start, 3950) idles 2950 ms more.
        return AppRun.follow(front, created + millis - SystemClock.uptimeMillis());
    }

    private static void assertWorldsScreen(Activity front) {
        assertEquals(Mundos.class, front.getClass());
        assertEquals("Mundos", front.getIntent().getStringExtra("mypantalla"));
        assertEquals(WorldTopicsFragment.class, ((FragmentActivity) front).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_mundo).getClass());
    }

    /** What the stand-in with this tag logged, each message cut to its first words. */
    private static List<String> logs(String tag, int words) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Every message must have at least that many words, or subList throws.
            messages.add(String.join(" ", List.of(item.msg.split(" ")).subList(0, words)));
        }
        return messages;
    }

    /**
     * The start screen reads the publisher id from its resources, and only a bad id makes the
     * consent update fail; no setting of the program leads there. This start screen reads that one
     * string as a bad id and everything else as the app does.
     */
    public static class BadPublisherId extends ConsentEU {
        /**
         * Built once and then reused, so every lookup goes through the same override.
         */
        private Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                Resources real = super.getResources();
                // Shares the real assets, metrics and configuration, so every other resource
                // resolves as usual; only getString(int) answers differently.
                resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.publisher_id_admob ? "not-a-publisher" : super.getString(id);
                    }
                };
            }
            return resources;
        }
    }
}
