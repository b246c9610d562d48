/*
 * Robolectric tests that drive the Mundos activity as a user would. open starts it through
 * AppRun.start, clicks and drags go to its views, and AppRun.idle lets queued work run. Results
 * are read back from the fragment in R.id.fragment_mundo and from AppRun.prefs. Values stored by
 * one Mundos are read by the next one opened in the same test, so the order of steps inside each
 * test matters.
 */
package com.weltano.LearnSpanishFreeforBeginners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.minigame.LearnFragment;
import app.minigame.PracticeFragment;
import app.minigame.StatsFragment;
import app.minigame.WorldStarsFragment;
import app.minigame.WorldTopicsFragment;

@RunWith(RobolectricTestRunner.class)
public class MundosTest {
    /**
     * mypantalla names the screen to start on, and usuario_contento is the flag the rate-prompt
     * test turns on.
     */
    static Mundos open(boolean happyUser) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Mundos.class)
                .putExtra("mypantalla", "Mundos").putExtra("usuario_contento", happyUser);
        return (Mundos) AppRun.start(intent);
    }

    /**
     * Returns whatever fragment the container holds right now, so callers idle first to let a
     * pending switch take effect.
     */
    static Fragment shown(Mundos mundos) {
        return mundos.getSupportFragmentManager().findFragmentById(R.id.fragment_mundo);
    }

    /** A vertical drag on a view, from one height to another. */
    static void drag(View view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        // Both events use x = 1 and one down time, and nothing moves in between, so the view sees
        // a single jump from fromY to toY spread over 300 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 1, toY, 0));
    }

    private static int shownWorld(Mundos mundos) {
        Fragment world = shown(mundos);
        return world.getArguments().getInt("mundo");
    }

    @Test
    public void worldsAreChosenByButtonAndSwipeAndTheMenuReachesEveryTab() {
        Mundos mundos = open(false);
        Fragment world = shown(mundos);
        assertTrue(world instanceof WorldTopicsFragment);
        ImageView letter = world.getView().findViewById(R.id.mundo1_topic1);
        assertEquals(R.drawable.letter, shadowOf(letter.getDrawable()).getCreatedFromResId());

        mundos.findViewById(R.id.button_mundo3).performClick();
        AppRun.idle(1000);
        assertEquals(3, shownWorld(mundos));
        // The click also stores the world under "mundo_actual"; reading with a default of 1 keeps
        // a missing key from passing as 3.
        assertEquals(3, AppRun.prefs().getInt("mundo_actual", 1));

        // Dragging down, from 100 to 300, moves forward from world 3 to 4; dragging up, from 300
        // to 100, goes back to 3.
        drag(shown(mundos).getView(), 100, 300);
        AppRun.idle(1000);
        assertEquals(4, shownWorld(mundos));
        drag(shown(mundos).getView(), 300, 100);
        AppRun.idle(1000);
        assertEquals(3, shownWorld(mundos));

        mundos.findViewById(R.id.button_mundo12).performClick();
        AppRun.idle(1000);
        assertTrue(shown(mundos) instanceof WorldStarsFragment);
        // World 12 shows stars rather than topics, and a Mundos opened afterwards already has
        // currentWorld 12.
        assertEquals(12, open(false).currentWorld);

        // These are parallel arrays: tabs[i] must bring up fragments[i], and the Mundos tab
        // expects stars because world 12 was the last world chosen.
        int[] tabs = {R.id.button_aprender, R.id.button_practicar, R.id.button_estadisticas, R.id.button_mundos};
        Class<?>[] fragments = {LearnFragment.class, PracticeFragment.class, StatsFragment.class, WorldStarsFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            mundos.findViewById(tabs[i]).performClick();
            AppRun.idle(800);
            assertEquals(fragments[i], shown(mundos).getClass());
        }
        // a Mundos opened on the learn or the stats tab shows that tab at once
        for (int i : new int[]{0, 2}) {
            Intent onTab = new Intent(RuntimeEnvironment.getApplication(), Mundos.class)
                    .putExtra("mypantalla", i == 0 ? "Aprender" : "Estadisticas");
            assertEquals(fragments[i], shown((Mundos) AppRun.start(onTab)).getClass());
        }
        assertEquals(View.GONE, mundos.findViewById(R.id.FrameLayout_popup_progressBar).getVisibility());
    }

    @Test
    public void aHappyUserIsOfferedTheRatePromptEverySecondTimeUntilAnswered() {
        open(false);
        AppRun.idle(3000);
        // Opening with usuario_contento false leaves "num_accesos_app" at 0, even after 3 s.
        assertEquals(0, AppRun.prefs().getInt("num_accesos_app", 0));

        int[] answers = {R.id.button_later, R.id.close, R.id.button_no, R.id.button_rate};
        // Parallel to answers: later and close store nothing, while no and rate both set
        // "rate_googlePlay" to true.
        boolean[] stored = {false, false, true, true};
        for (int i = 0; i < answers.length; i++) {
            // Each round resets the counter to 1 and clears the answer, so this open raises the
            // counter to 2, an even count, and the prompt must show.
            AppRun.prefs().edit().putInt("num_accesos_app", 1).remove("rate_googlePlay").commit();
            open(true);
            AppRun.idle(3000);
            assertEquals(2, AppRun.prefs().getInt("num_accesos_app", 0));
            PopupWindow popup = AppRun.latestPopup();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(answers[i]).performClick();
            assertFalse(popup.isShowing());
            assertEquals(stored[i], AppRun.prefs().getBoolean("rate_googlePlay", false));
        }
        // The rate answer, given in the last round, is expected to have opened this app's store
        // page through a market: URI.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(),
                store.getDataString());

        PopupWindow answered = AppRun.latestPopup();
        // The counter goes from 2 to 3, an odd count, so no new popup may appear even though the
        // answer was cleared, and latestPopup stays the one answered above.
        AppRun.prefs().edit().putInt("num_accesos_app", 2).remove("rate_googlePlay").commit();
        open(true);
        AppRun.idle(3000);
        assertEquals(answered, AppRun.latestPopup());
    }
}
