/*
 * Drives Examen_corona exams from the Mundos screen to their result. It covers topic exams that
 * set a topic's stars and its world's crown level, crown exams with three lives, world 12's star
 * crowns opened one at a time, the final crown, and the banner hidden from premium users. Exams
 * are reached by tapping a world's views through MundosTest, or started straight from an intent.
 * They are answered through the onRightAnswer and onWrongAnswer hooks with the looper run after
 * each. Results are read from the database and the life image, and closeResult ends each exam and
 * returns the intent back to Mundos.
 */
package com.weltano.LearnSpanishFreeforBeginners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Examen_coronaTest {
    /** Taps a view of a world screen; it returns the exam the screen starts, if any. */
    private static Intent tap(View view) {
        // MundosTest.drag with offsets of 10 and 10 taps the view; a view that opens no exam
        // leaves nothing queued, and this returns null.
        MundosTest.drag(view, 10, 10);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the worlds screen on a world and taps one of its views. */
    private static Intent tapInWorld(int world, int viewId) {
        // Committed before the screen opens so that it shows this world.
        AppRun.prefs().edit().putInt("mundo_actual", world).commit();
        Mundos mundos = MundosTest.open(false);
        return tap(MundosTest.shown(mundos).getView().findViewById(viewId));
    }

    /** Answers as the minigames report: right ones through onRightAnswer, wrong ones through onWrongAnswer. */
    private static void answer(Examen_corona exam, String answers) {
        for (char a : answers.toCharArray()) {
            if (a == 'R') {
                exam.onRightAnswer(true, 1);
            } else {
                exam.onWrongAnswer(true);
            }
            // 2600 ms runs the wait the exam keeps after each answer.
            AppRun.idle(2600);
        }
    }

    private static int query(String sql, String... args) {
        try (Cursor c = AppRun.database().rawQuery(sql, args)) {
            // -1 when the query finds no row.
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    /** Closes the result popup; returns where the exam goes once the ad has been shown. */
    private static Intent closeResult(Examen_corona exam) {
        PopupWindow popup = AppRun.latestPopup();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.popup_play).performClick();
        // 100 ms lets the exam finish and ask for its next screen.
        AppRun.idle(100);
        assertTrue(exam.isFinishing());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static int image(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aTopicExamOfTenRightAnswersGivesThreeStarsAndRaisesTheCrown() {
        Intent intent = tapInWorld(1, R.id.mundo1_topic1);
        assertEquals("Examen_topico", intent.getStringExtra("type_game"));
        assertEquals("letter", intent.getStringExtra("topic"));
        Examen_corona exam = (Examen_corona) AppRun.start(intent);
        ViewGroup banner = exam.findViewById(R.id.ad_view_container);
        // One child in the banner container for a user without isPremium, against none in
        // premiumUsersSeeNoBanner.
        assertEquals(1, banner.getChildCount());

        answer(exam, "RRRRRRRRRR");
        assertEquals(10, ((ProgressBar) exam.findViewById(R.id.avance_pregunta_pb)).getProgress());
        assertEquals(3, query("SELECT num_estrellas FROM Topics WHERE nombre_resources=?", "letter"));
        // 3 of world 1's 18 stars give crown level 1
        assertEquals(1, query("SELECT corona_percent FROM Mundos WHERE id_mundo=1"));

        Intent back = closeResult(exam);
        assertEquals(Mundos.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("usuario_contento", false));
        Mundos mundos = (Mundos) AppRun.start(back);
        ImageView stars = MundosTest.shown(mundos).getView().findViewById(R.id.mundo1_topic1_stars);
        assertEquals(R.drawable.stars_3, shadowOf(stars.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void starsFollowTheScoreAreKeptWhenWorseAndSetTheCrownLevel() {
        // world 1's six topics hold 18 stars; the crown level is the stars over a quarter of 18, plus 1
        String[] topics = {"color", "basicword", "verb", "opposite", "number", "opposite", "letter"};
        // Right answers map to stars as 2 → 0, 3 and 6 → 1, 7 and 9 → 2, and 10 → 3. The second
        // opposite exam, with 3 right, leaves its 2 stars as they were.
        int[] rights = {2, 3, 6, 7, 9, 3, 10};
        int[] stars = {0, 1, 1, 2, 2, 2, 3};
        // World totals run 0, 1, 2, 4, 6, 6, 9. A total of 0 stays at level 0, 1 to 4 (under 4.5)
        // give 1, 6 gives 2 and 9 gives 3.
        int[] crowns = {0, 1, 1, 1, 2, 2, 3};
        for (int i = 0; i < topics.length; i++) {
            Examen_corona exam = (Examen_corona) AppRun.start(new Intent(RuntimeEnvironment.getApplication(),
                    Examen_corona.class).putExtra("type_game", "Examen_topico").putExtra("topic", topics[i]).putExtra("mundo", 1));
            answer(exam, "R".repeat(rights[i]) + "W".repeat(10 - rights[i]));
            assertEquals(topics[i], stars[i], query("SELECT num_estrellas FROM Topics WHERE nombre_resources=?", topics[i]));
            assertEquals(topics[i], crowns[i], query("SELECT corona_percent FROM Mundos WHERE id_mundo=1"));
            // Only a perfect exam sends usuario_contento as true.
            assertEquals(rights[i] == 10, closeResult(exam).getBooleanExtra("usuario_contento", false));
        }
        // Puts the other five topics at 3, so a perfect verb exam brings the world to 18 of 18.
        AppRun.database().execSQL("UPDATE Topics SET num_estrellas=3 WHERE mundo=1 AND nombre_resources<>?", new Object[]{"verb"});
        Examen_corona exam = (Examen_corona) AppRun.start(new Intent(RuntimeEnvironment.getApplication(),
                Examen_corona.class).putExtra("type_game", "Examen_topico").putExtra("topic", "verb").putExtra("mundo", 1));
        answer(exam, "RRRRRRRRRR");
        // 18 over 4.5 is 4, plus 1 gives level 5, and the world is marked completada.
        assertEquals(5, query("SELECT corona_percent FROM Mundos WHERE id_mundo=1"));
        assertEquals(1, query("SELECT completada FROM Mundos WHERE id_mundo=1"));
    }

    @Test
    public void aCrownExamIsPassedWithLivesLeftAndLostWithoutThem() {
        Intent intent = tapInWorld(2, R.id.mundo2_corona);
        assertEquals("Examen_corona", intent.getStringExtra("type_game"));
        assertEquals(2, intent.getIntExtra("mundo", 0));

        Examen_corona lost = (Examen_corona) AppRun.start(intent);
        // The vida image counts lives, and a crown exam starts at vida3.
        assertEquals(R.drawable.vida3, image(lost, R.id.vida));
        // The third wrong answer leaves vida0 and ends the exam lost, before its remaining
        // questions.
        answer(lost, "RWRRWW");
        assertEquals(R.drawable.vida0, image(lost, R.id.vida));
        assertEquals(0, query("SELECT completada FROM Mundos WHERE id_mundo=2"));
        assertFalse(closeResult(lost).getBooleanExtra("usuario_contento", true));

        Examen_corona passed = (Examen_corona) AppRun.start(intent);
        // Thirteen right and one wrong; the wrong answer below is the fifteenth answer, after
        // which the exam ends passed with vida1.
        answer(passed, "RRWRRRRRRRRRRR");
        passed.onWrongAnswer(true);
        AppRun.leaveAndReturn(passed); // the user leaves during the wait after the last answer and comes back
        // The 2600 ms wait still runs after the resume, and the passed result is kept.
        AppRun.idle(2600);
        assertEquals(R.drawable.vida1, image(passed, R.id.vida));
        assertEquals(5, query("SELECT corona_percent FROM Mundos WHERE id_mundo=2"));
        assertEquals(1, query("SELECT completada FROM Mundos WHERE id_mundo=2"));
        assertTrue(closeResult(passed).getBooleanExtra("usuario_contento", false));
    }

    @Test
    public void starCrownsOpenOneByOneWithOneLifeAndLeadToTheFinalCrown() {
        Intent first = tapInWorld(12, R.id.corona1_star);
        assertEquals("Examen_corona_star", first.getStringExtra("type_game"));
        // Only the first star crown starts open, in the gris state; tapping the second or the
        // final starts nothing.
        assertEquals("gris", first.getStringExtra("estado_corona"));
        assertEquals(null, tapInWorld(12, R.id.corona2_star));
        assertEquals(null, tapInWorld(12, R.id.corona_final));

        Examen_corona lost = (Examen_corona) AppRun.start(first);
        // A star crown exam gives a single life, so one wrong answer loses it.
        assertEquals(R.drawable.vida1, image(lost, R.id.vida));
        answer(lost, "RRW");
        assertEquals(R.drawable.vida0, image(lost, R.id.vida));
        assertEquals(0, query("SELECT completada FROM Last_World WHERE id_corona_star=1"));
        closeResult(lost);

        Examen_corona passed = (Examen_corona) AppRun.start(first);
        // Twenty-five right answers pass the first star crown.
        answer(passed, "RRRRRRRRRRRRRRRRRRRRRRRRR");
        assertEquals(1, query("SELECT completada FROM Last_World WHERE id_corona_star=1"));
        closeResult(passed);

        Mundos stars = MundosTest.open(false);
        // Passing it shows corona1 as oro and opens corona2 as gris, while corona3 and the final
        // stay bloqueada.
        assertEquals(R.drawable.corona1_staroro, image(stars, R.id.corona1_star));
        assertEquals(R.drawable.corona2_stargris, image(stars, R.id.corona2_star));
        assertEquals(R.drawable.corona3_starbloqueada, image(stars, R.id.corona3_star));
        assertEquals(R.drawable.corona_finalbloqueada, image(stars, R.id.corona_final));

        // With every Last_World row completada, the final crown opens.
        AppRun.database().execSQL("UPDATE Last_World SET completada=1");
        Intent last = tapInWorld(12, R.id.corona_final);
        assertEquals(12, last.getIntExtra("mundo", 0));
        Examen_corona finalExam = (Examen_corona) AppRun.start(last);
        // Sixty-two right answers pass the final exam and mark world 12 completada.
        answer(finalExam, "R".repeat(62));
        assertEquals(1, query("SELECT completada FROM Mundos WHERE id_mundo=12"));
        closeResult(finalExam);
        assertEquals(R.drawable.corona_finaloro, image(MundosTest.open(false), R.id.corona_final));
    }

    @Test
    public void premiumUsersSeeNoBanner() {
        AppRun.prefs().edit().putBoolean("isPremium", true).commit();
        Examen_corona exam = (Examen_corona) AppRun.start(new Intent(RuntimeEnvironment.getApplication(),
                Examen_corona.class).putExtra("type_game", "Examen_corona").putExtra("mundo", 3));
        assertEquals(0, ((ViewGroup) exam.findViewById(R.id.ad_view_container)).getChildCount());
    }
}
