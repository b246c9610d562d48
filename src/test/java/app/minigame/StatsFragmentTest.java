/*
 * Checks the stats tab opened from the Mundos screen. It covers the crown and star counts and bars
 * read from the database, and the three score bars picked from preference scores. It also covers
 * the answer the rate popup stores, and the intents sent by the info, share and more-apps views,
 * or the toasts shown when nothing can handle them. Every test reaches the tab through stats(),
 * which starts Mundos, taps the stats button and runs the looper past each delay and animation.
 * Database rows and preferences must be committed before stats() is called, because the tab reads
 * them as it is built.
 */
package app.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.weltano.LearnSpanishFreeforBeginners.AppRun;
import com.weltano.LearnSpanishFreeforBeginners.Mundos;
import com.weltano.LearnSpanishFreeforBeginners.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StatsFragmentTest {
    /**
     * The three score bars, in the same order as the listening, writing and vocabulary scores
     * written in eachScoreBarShowsTheBandOfItsOwnScore.
     */
    private static final int[] BARS = {R.id.avance_listening, R.id.avance_writing, R.id.avance_vocabulary};
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theStatsTabCountsTheCrownsAndStarsWonAndShowsTheScoreBars() {
        SQLiteDatabase db = AppRun.database();
        // Three Mundos rows marked completada give "3/12"; each crown counts 10 on a bar whose max
        // is 120, so 3 crowns show progress 30.
        db.execSQL("UPDATE Mundos SET completada = 1 WHERE id_mundo IN (2, 5, 12)");
        // Topics 1 to 10 at 3 stars each give 30, and topic 62 adds 2, making the 32 of 186
        // checked below.
        db.execSQL("UPDATE Topics SET num_estrellas = 3 WHERE id_topic <= 10");
        db.execSQL("UPDATE Topics SET num_estrellas = 2 WHERE id_topic = 62");
        db.close();
        Activity stats = stats();
        assertEquals("3/12", ((TextView) stats.findViewById(R.id.tVCoronas)).getText().toString());
        assertEquals("32/186", ((TextView) stats.findViewById(R.id.tVEstrellas)).getText().toString());
        ProgressBar crowns = stats.findViewById(R.id.pBCoronas);
        ProgressBar stars = stats.findViewById(R.id.pBEstrellas);
        assertEquals(30, crowns.getProgress());
        assertEquals(120, crowns.getMax());
        assertEquals(32, stars.getProgress());
        assertEquals(186, stars.getMax());
        // With no scores stored, every bar shows band 3.
        for (int bar : BARS) {
            assertEquals(R.drawable.barracolores_3, barShown(stats, bar));
        }
    }

    @Test
    public void eachScoreBarShowsTheBandOfItsOwnScore() {
        // Each row holds the listening, writing and vocabulary scores of one round, and the
        // matching row of bands gives the barracolores number expected. So 9 and -1 give band 1,
        // 10 and 19 give 2, 20 and 29 give 3, 30 and 39 give 4, and 40 gives 5.
        int[][] scores = {{9, 10, 19}, {20, 29, 30}, {39, 40, -1}};
        int[][] bands = {{1, 2, 2}, {3, 3, 4}, {4, 5, 1}};
        for (int i = 0; i < scores.length; i++) {
            AppRun.prefs().edit().putInt("puntuacion_listening", scores[i][0])
                    .putInt("puntuacion_writing", scores[i][1])
                    .putInt("puntuacion_vocabulary", scores[i][2]).commit();
            // Each round starts a new screen, which reads the scores just committed.
            Activity stats = stats();
            for (int b = 0; b < BARS.length; b++) {
                // The drawable is looked up by name, so for a score of 30 the bar must show
                // R.drawable.barracolores_4.
                assertEquals("score " + scores[i][b], app.getResources().getIdentifier(
                        "barracolores_" + bands[i][b], "drawable", app.getPackageName()), barShown(stats, BARS[b]));
            }
        }
    }

    @Test
    public void onlyRateAndNoInTheRatePopupStoreTheAnswer() {
        Activity stats = stats();
        int[] buttons = {R.id.button_later, R.id.close, R.id.button_no, R.id.button_rate};
        // Later and the close button leave rate_googlePlay unset; No and Rate store true.
        boolean[] stored = {false, false, true, true};
        for (int i = 0; i < buttons.length; i++) {
            // Cleared every round so a true stored by an earlier button cannot satisfy the check
            // of a later one.
            AppRun.prefs().edit().remove("rate_googlePlay").commit();
            stats.findViewById(R.id.rate).performClick();
            PopupWindow popup = AppRun.latestPopup();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(buttons[i]).performClick();
            assertFalse(popup.isShowing());
            assertEquals(stored[i], AppRun.prefs().getBoolean("rate_googlePlay", false));
        }
        // The intent left queued is the view intent from Rate, aimed at the store package checked
        // below.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.android.vending", store.getPackage());
    }

    @Test
    public void theInfoPopupAndTheLinksSendTheirIntentsOrAToast() {
        Activity stats = stats();
        stats.findViewById(R.id.info).performClick();
        View info = AppRun.latestPopup().getContentView();
        ToggleButton toggle = info.findViewById(R.id.toggle_relevant_ads);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        // The toggle starts checked, and one click stores relevant_ads as false.
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertFalse(AppRun.prefs().getBoolean("relevant_ads", true));

        info.findViewById(R.id.info3).performClick();
        // Email goes through a chooser, so chosen() unwraps the SENDTO intent inside it.
        assertEquals(Intent.ACTION_SENDTO, chosen().getAction());
        info.findViewById(R.id.info6).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        stats.findViewById(R.id.share).performClick();
        assertEquals(Intent.ACTION_SEND, chosen().getAction());
        stats.findViewById(R.id.more_apps).performClick();
        // More apps starts a market: URI directly, with no chooser.
        assertEquals("market", shadowOf(app).getNextStartedActivity().getData().getScheme());

        // With nothing installed that handles them, each says what is missing.
        shadowOf(app).checkActivities(true);
        info.findViewById(R.id.info3).performClick();
        assertEquals("Please install Email", ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.info6).performClick();
        assertEquals("Please install a webbrowser", ShadowToast.getTextOfLatestToast());
        stats.findViewById(R.id.share).performClick();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        stats.findViewById(R.id.more_apps).performClick();
        assertEquals("Please install GooglePlay", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the worlds screen, taps the stats button and runs the looper through the menu's 500 ms
     * delay, the counts' own 500 ms delay and their animations (500 ms a crown, at most 12).
     */
    private Activity stats() {
        // The tab's views are found inside the Mundos activity, so that activity itself is
        // returned.
        Activity worlds = AppRun.start(new Intent(app, Mundos.class).putExtra("mypantalla", "Mundos"));
        worlds.findViewById(R.id.button_estadisticas).performClick();
        // Totals 7000 ms of looper time.
        AppRun.idle(500 + 500 + 12 * 500);
        return worlds;
    }

    /** The intent a chooser was started for. */
    private Intent chosen() {
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A chooser carries the intent it offers in EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static int barShown(Activity activity, int id) {
        // getCreatedFromResId gives the resource the shown drawable was loaded from, so bars are
        // compared by resource id rather than by pixels.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
