/*
 * Runs the practice host Examen_corona on the animal topic and answers each minigame through its
 * own views. It then checks the skill score kept in preferences, the topic's score row in the
 * database, and the host's right, wrong and progress counters. answer finds the asked word from
 * the fragment's num_word argument, then either taps the option tagged with it or types its
 * letters. answerAndCheck keeps running totals in the test's fields to compare with the host. Some
 * tests build a minigame by hand, or through the host's private factory, to reach cases no
 * practice mode schedules.
 */
package app.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.weltano.LearnSpanishFreeforBeginners.AppRun;
import com.weltano.LearnSpanishFreeforBeginners.Examen_corona;
import com.weltano.LearnSpanishFreeforBeginners.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The minigames, answered through their own views inside the practice host. */
@RunWith(RobolectricTestRunner.class)
public class MinigamesTest {
    /**
     * Running totals of this test's own answers, compared against the host's counters; JUnit makes
     * a fresh instance per test, so they start at zero.
     */
    private int rights, wrongs, answered;

    /** Starts a practice session on the animal topic as PracticeFragment.launchPractice does. */
    private static Examen_corona practice(String minigames) {
        // These are the same extras the practice list sends: the Practicar game type, the minigame
        // family, and a one-topic list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Examen_corona.class)
                .putExtra("type_game", "Practicar").putExtra("type_minigames", minigames)
                .putStringArrayListExtra("arraylist_topics", new ArrayList<>(Arrays.asList("animal")));
        Examen_corona host = (Examen_corona) AppRun.start(intent);
        AppRun.idle(1500); // the fragment commits and the sound animation of the listening games ends
        return host;
    }

    private static Fragment shown(Examen_corona host) {
        return host.getSupportFragmentManager().findFragmentById(R.id.minijuegos_examen);
    }

    private static int topicScore() {
        SQLiteDatabase db = AppRun.database();
        // Opens its own database handle each time and closes it, so it works while a test holds
        // another; the cursor is closed by try-with-resources.
        try (Cursor c = db.rawQuery("SELECT puntuacion FROM Topics WHERE nombre_resources='animal'", null)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }

    private static void tap(View view) {
        // Every tap first demands the view be enabled, so a game that locked its options fails
        // here rather than at a later assertion.
        assertTrue(view.isEnabled());
        view.performClick();
    }

    private static Button button(Fragment game, String name) {
        return game.getView().findViewById(game.getResources().getIdentifier(name, "id",
                game.requireContext().getPackageName()));
    }

    /** The first letter key showing the wanted letter, or another letter (any letter for a null one). */
    private static Button key(Fragment game, Character wanted, boolean same) {
        for (int k = 1; k <= 10; k++) {
            Button key = button(game, "button_letra_" + k);
            String text = key.getText().toString();
            // Keys emptied by typing are skipped. With same true the key must show wanted, with
            // same false it must show another letter, and a null wanted accepts any non-empty key.
            if (!text.isEmpty() && (wanted == null || text.equals(String.valueOf(wanted)) == same)) {
                return key;
            }
        }
        throw new AssertionError("no key for " + wanted);
    }

    /** Taps the right or a wrong answer: the option tagged with the asked word, or its letters in order. */
    private static void answer(Fragment game, boolean right) {
        // num_word is the asked word's number within the topic: its letters come from the string
        // resource animal plus that number, and the option views carry it as their tag.
        int word = game.getArguments().getInt("num_word");
        View root = game.getView();
        if (game instanceof WordPuzzleFragment || game instanceof WordPuzzleFragment2) {
            String letters = game.getString(game.getResources().getIdentifier("animal" + word, "string",
                    game.requireContext().getPackageName()));
            boolean typed = false;
            for (int i = 0; i < letters.length(); i++) {
                Button tile = button(game, "button_elegido_" + (i + 1));
                if (!tile.getText().toString().isEmpty()) {
                    assertEquals(String.valueOf(letters.charAt(i)), tile.getText().toString()); // a fixed letter or space
                    continue;
                }
                // a wrong answer starts with another letter, then fills the board with any keys
                Button key = key(game, right || !typed ? letters.charAt(i) : null, right);
                if (right && !typed) { // a typed letter can be taken back onto its key
                    String letter = key.getText().toString();
                    tap(key);
                    assertEquals("", key.getText().toString());
                    assertEquals(letter, tile.getText().toString());
                    // Tapping the filled tile puts the letter back on the same key, which is
                    // tapped again below so the answer still completes.
                    tap(tile);
                    assertEquals(letter, key.getText().toString());
                }
                tap(key);
                typed = true;
            }
            return;
        }
        for (int id : new int[]{R.id.ll1, R.id.ll2, R.id.ll3, R.id.ll4}) {
            View option = root.findViewById(id);
            // The tag is compared with the boxed word number: a right answer taps the matching
            // option, a wrong one the first that does not match, and if none qualifies nothing is
            // tapped.
            if (option.getTag().equals(word) == right) {
                tap(option);
                return;
            }
        }
    }

    /** Answers the minigame showing and checks its skill score, the topic score and the host's counters. */
    private void answerAndCheck(Examen_corona host, String key, boolean right) {
        // Both scores are read before the answer; 25 applies only when the preference key is
        // unset.
        int before = AppRun.prefs().getInt(key, 25), topicBefore = topicScore();
        answer(shown(host), right);
        AppRun.idle(1200); // the minigame's feedback, then its report to the host
        // Each answer moves both scores by one: a right answer from skill 0 ends at 1, a wrong one
        // from 50 ends at 49, and the topic score moves the same way from wherever it stood.
        int step = right ? 1 : -1;
        assertEquals(before + step, AppRun.prefs().getInt(key, 25));
        assertEquals(topicBefore + step, topicScore());
        answered++;
        if (right) {
            rights++;
        } else {
            wrongs++;
        }
        assertEquals(String.valueOf(rights), ((TextView) host.findViewById(R.id.tv_acertadas)).getText().toString());
        assertEquals(String.valueOf(wrongs), ((TextView) host.findViewById(R.id.tv_falladas)).getText().toString());
        // The progress bar counts answers of either kind, so after the third answer it must read 3
        // whatever the mix.
        assertEquals(answered, ((ProgressBar) host.findViewById(R.id.avance_pregunta_pb)).getProgress());
        AppRun.idle(4000); // the host shows the next question and its sound has played
    }

    /**
     * Plays a practice session until each of its two minigames was answered once right and once
     * wrong, right from the skill score's floor and wrong from its cap, where it must still move.
     */
    private void playBothWays(String minigames, String key, Class<?> first, Class<?> second) {
        Examen_corona host = practice(minigames);
        Set<Class<?>> rightDone = new HashSet<>(), wrongDone = new HashSet<>();
        // The loop ends only once both minigames were answered wrong. A type is answered right the
        // first time it shows and wrong every time after, so each needs at least two appearances.
        while (wrongDone.size() < 2) {
            Class<?> type = shown(host).getClass();
            assertTrue(type == first || type == second);
            boolean right = !rightDone.contains(type);
            // commit writes synchronously, so the edge value is stored before the answer reads it.
            AppRun.prefs().edit().putInt(key, right ? 0 : 50).commit();
            answerAndCheck(host, key, right);
            (right ? rightDone : wrongDone).add(type);
        }
    }

    @Test
    public void vocabularyGamesMatchGameAndWordQuiz() {
        playBothWays("vocabulary", "puntuacion_vocabulary", MatchGameFragment.class, WordQuizFragment.class);
    }

    @Test
    public void listeningGamesListeningGameAndListening() {
        playBothWays("listening", "puntuacion_listening", ListeningGameFragment.class, ListeningFragment.class);
    }

    @Test
    public void writingGamesWordPuzzleAndWordPuzzle2() {
        playBothWays("writing", "puntuacion_writing", WordPuzzleFragment.class, WordPuzzleFragment2.class);
    }

    @Test
    public void scoresStayWithinTheirCaps() {
        Examen_corona host = practice("vocabulary");
        AppRun.prefs().edit().putInt("puntuacion_vocabulary", 50).commit();
        SQLiteDatabase db = AppRun.database();
        // The test treats 50 for skill and 30 for the topic as the highest values, so a right
        // answer must leave both unchanged.
        db.execSQL("UPDATE Topics SET puntuacion=? WHERE nombre_resources=?", new Object[]{30, "animal"});
        answer(shown(host), true);
        // The longer wait covers the feedback and the switch to the next question, which the wrong
        // answer below then answers.
        AppRun.idle(3500);
        assertEquals(50, AppRun.prefs().getInt("puntuacion_vocabulary", 25));
        assertEquals(30, topicScore());
        AppRun.prefs().edit().putInt("puntuacion_vocabulary", 0).commit();
        db.execSQL("UPDATE Topics SET puntuacion=? WHERE nombre_resources=?", new Object[]{0, "animal"});
        // This handle is closed before the next answer, since topicScore opens its own.
        db.close();
        // At 0, a wrong answer must leave both scores at 0.
        answer(shown(host), false);
        AppRun.idle(1200);
        assertEquals(0, AppRun.prefs().getInt("puntuacion_vocabulary", 25));
        assertEquals(0, topicScore());
    }

    /** Hosts a picture match the way createMinigame builds it, on the word the host is asking now. */
    private static PictureMatchFragment pictureMatch(Examen_corona host) throws Exception {
        // No mode schedules type 1, so the test calls the host's private createMinigame itself.
        Method create = Examen_corona.class.getDeclaredMethod("createMinigame", Bundle.class, int.class,
                String.class, boolean.class);
        create.setAccessible(true);
        // The word comes from the minigame now shown, so the picture match asks what the host is
        // asking.
        String word = "animal" + shown(host).getArguments().getInt("num_word");
        // The arguments follow the private signature: a bundle, the minigame type, the word's
        // resource name and a flag.
        PictureMatchFragment game = (PictureMatchFragment) create.invoke(host, new Bundle(), 1, word, true);
        host.getSupportFragmentManager().beginTransaction().replace(R.id.minijuegos_examen, game).commit();
        AppRun.idle(100);
        return game;
    }

    @Test
    public void aMatchGameWithoutAFixedWordAsksTheTopicsWordsWithTwoOptions() {
        Examen_corona host = practice("vocabulary");
        Bundle arguments = new Bundle();
        arguments.putString("topic", "animal");
        // Without num_word the match game picks its own words; the arguments supply the topic, its
        // word count, the corona flag and the world colour instead.
        arguments.putInt("num_palabras_topic", TopicCounts.TOPIC_COUNTS.get("animal"));
        arguments.putBoolean("corona", true);
        arguments.putString("mundo_color", "gris");
        MatchGameFragment game = new MatchGameFragment();
        game.setArguments(arguments);
        host.getSupportFragmentManager().beginTransaction().replace(R.id.minijuegos_examen, game).commit();
        AppRun.idle(100);
        View root = game.getView();
        for (int id : new int[]{R.id.ll1, R.id.ll2}) {
            int word = (Integer) root.findViewById(id).getTag();
            assertTrue(word >= 1 && word <= TopicCounts.TOPIC_COUNTS.get("animal"));
        }
        // Only two options are filled: ll1 and ll2 carry word numbers from 1 to the topic's count,
        // while ll3 carries no tag.
        assertEquals(null, root.findViewById(R.id.ll3).getTag());
    }

    @Test
    public void pictureMatchPairsPicturesWithWords() throws Exception {
        Examen_corona host = practice("vocabulary");
        ProgressBar progress = host.findViewById(R.id.avance_pregunta_pb);
        AppRun.prefs().edit().putInt("puntuacion_vocabulary", 50).commit();
        View root = pictureMatch(host).getView();
        // Tapping the picture ll0 and then any text tagged with another word makes one wrong pair.
        tap(root.findViewById(R.id.ll0));
        for (int id : new int[]{R.id.textView0, R.id.textView1, R.id.textView2, R.id.textView3}) {
            if (!root.findViewById(id).getTag().equals(root.findViewById(R.id.ll0).getTag())) {
                tap(root.findViewById(id));
                break;
            }
        }
        // the user leaves and comes back at once: the host shows its question anew, and the wrong
        // match's feedback still ends after the picture match is gone
        AppRun.leaveAndReturn(host);
        AppRun.idle(1200);
        assertEquals(49, AppRun.prefs().getInt("puntuacion_vocabulary", 25)); // a wrong match lowers the cap too
        assertEquals("1", ((TextView) host.findViewById(R.id.tv_falladas)).getText().toString());
        assertEquals(1, progress.getProgress());
        AppRun.idle(3000);

        // 24 is away from both limits, so each of the four pairs can add its point freely.
        AppRun.prefs().edit().putInt("puntuacion_vocabulary", 24).commit();
        root = pictureMatch(host).getView();
        int[] texts = {R.id.textView0, R.id.textView1, R.id.textView2, R.id.textView3};
        // Each picture is tapped and then the text with the same tag; the idle after each pair
        // lets its feedback end before the next.
        for (int layout : new int[]{R.id.ll0, R.id.ll1, R.id.ll2, R.id.ll3}) {
            tap(root.findViewById(layout));
            for (int id : texts) {
                if (root.findViewById(id).getTag().equals(root.findViewById(layout).getTag())) {
                    tap(root.findViewById(id));
                }
            }
            AppRun.idle(600);
        }
        AppRun.idle(600);
        // one point for each of the four pairs; reported through onRightAnswer, so the wrong count
        // stays (the host's right count is left out: it adds the 4 the fragment reports)
        assertEquals(28, AppRun.prefs().getInt("puntuacion_vocabulary", 25));
        assertEquals("1", ((TextView) host.findViewById(R.id.tv_falladas)).getText().toString());
        // The whole picture match advances the progress by one question, from 1 to 2.
        assertEquals(2, progress.getProgress());
    }
}
