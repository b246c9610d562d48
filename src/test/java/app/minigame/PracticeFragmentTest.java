/*
 * Tests the practice tab in Mundos: its list of topic icons, picking topics, the three
 * minigame-family buttons, and the session each button starts in Examen_corona. WORLD_ORDER gives
 * the expected tag at every list position, so a position can be tapped by index: 2 is color, 57
 * music and 61 shape. The tests drive sessions by calling the host's answer callbacks directly
 * instead of playing the minigames. They then check the counters, the applause sound and the way
 * back to the list.
 */
package app.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltano.LearnSpanishFreeforBeginners.AppRun;
import com.weltano.LearnSpanishFreeforBeginners.Examen_corona;
import com.weltano.LearnSpanishFreeforBeginners.Mundos;
import com.weltano.LearnSpanishFreeforBeginners.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PracticeFragmentTest {
    /**
     * Holds 62 topic tags in list order, split from one space-separated string.
     */
    private static final List<String> WORLD_ORDER = Arrays.asList(("letter number color basicword verb opposite "
            + "food fruit vegetable drink dessert fastfood meat ingredient tfruit nut "
            + "animal bird farmanimal pet insect seanimal clothes accessory organ health head body "
            + "bedroom bathroom kitchen livingroom house garage "
            + "clock daymonthseason family feeling preposition continent school transport city cityplaces store job "
            + "appliance computer office tech money plant weather camping holidays nature "
            + "sport music space christmas halloween shape").split(" "));

    private static Activity worlds(String screen) {
        return AppRun.start(new Intent(RuntimeEnvironment.getApplication(), Mundos.class).putExtra("mypantalla", screen));
    }

    private static RecyclerView topics(Activity tab) {
        return tab.findViewById(R.id.recyclerview);
    }

    private static void tap(Activity tab, int position) {
        // Only bound holders can be tapped, so the position must already be laid out on screen.
        topics(tab).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static Class<?> minigame(Activity exam) {
        return ((FragmentActivity) exam).getSupportFragmentManager().findFragmentById(R.id.minijuegos_examen).getClass();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aListeningSessionCountsTenAnswersThenReturnsToTheListWhereItWas() throws Exception {
        Activity tab = worlds("Mundos");
        tab.findViewById(R.id.button_practicar).performClick();
        AppRun.idle(500);
        RecyclerView list = topics(tab);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Holders exist only for laid-out rows; scrolling to an unbound position and idling
            // binds it before its icon is read.
            if (list.findViewHolderForAdapterPosition(i) == null) {
                list.scrollToPosition(i);
                AppRun.idle(20);
            }
            ImageView icon = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_item);
            assertNotNull(icon.getDrawable());
            shown.add((String) icon.getTag());
        }
        assertEquals(WORLD_ORDER, shown);

        // After the loop the list rests at its end, so the first visible row is past 0; this is
        // the position the exam must save and restore.
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        assertTrue(first > 0);
        tap(tab, 61);
        // Tap order decides the topic list: shape (61) then music (57) gives [shape, music].
        tap(tab, 57);
        tab.findViewById(R.id.button_listening).performClick();
        Activity exam = AppRun.follow(tab, 200);
        assertEquals(first, AppRun.prefs().getInt("posicion_recyclerview", -1));
        assertEquals("Practicar", exam.getIntent().getStringExtra("type_game"));
        assertEquals("listening", exam.getIntent().getStringExtra("type_minigames"));
        assertEquals(Arrays.asList("shape", "music"), exam.getIntent().getStringArrayListExtra("arraylist_topics"));

        Examen_corona host = (Examen_corona) exam;
        Set<Class<?>> games = new HashSet<>();
        for (int i = 0; i < 10; i++) {
            games.add(minigame(exam));
            // Three wrong answers and then seven right ones, each reported through the host's
            // callbacks with a count of 1, give the 7 and 3 checked below.
            if (i < 3) host.onWrongAnswer(true); else host.onRightAnswer(true, 1);
            // No wait follows the tenth answer, so the leave and return below happens during the
            // host's final delay.
            if (i < 9) AppRun.idle(2500);
        }
        AppRun.leaveAndReturn(exam); // the user leaves during the last wait and comes back
        assertEquals(Set.of(ListeningGameFragment.class, ListeningFragment.class), games);
        assertEquals("7", text(exam, R.id.tv_acertadas));
        assertEquals("3", text(exam, R.id.tv_falladas));
        AppRun.idle(1000);
        // The pool is package-private in Examen_corona, out of reach from here but by reflection.
        Field pool = Examen_corona.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        assertTrue(shadowOf((SoundPool) pool.get(host)).wasResourcePlayed(R.raw.sound_aplausos));

        Activity back = AppRun.follow(exam, 3000);
        assertEquals("Practicar", back.getIntent().getStringExtra("mypantalla"));
        // The returning list does not show the saved row at once; after another idle of 1000 the
        // row is bound again.
        assertNull(topics(back).findViewHolderForAdapterPosition(first));
        AppRun.idle(1000);
        assertNotNull(topics(back).findViewHolderForAdapterPosition(first));
    }

    @Test
    public void writingAndVocabularyStartTheirOwnPairOfMinigames() {
        Object[][] modes = {
                {R.id.button_writing, "writing", WordPuzzleFragment.class, WordPuzzleFragment2.class},
                {R.id.button_vocabulary, "vocabulary", MatchGameFragment.class, WordQuizFragment.class}};
        // Each mode uses a fresh tab opened straight on Practicar and picks position 2 (color); it
        // expects its own pair of minigames over ten right answers.
        for (Object[] mode : modes) {
            Activity tab = worlds("Practicar");
            tap(tab, 2);
            tab.findViewById((int) mode[0]).performClick();
            Activity exam = AppRun.follow(tab, 200);
            assertEquals(Examen_corona.class, exam.getClass());
            assertEquals("Practicar", exam.getIntent().getStringExtra("type_game"));
            assertEquals(mode[1], exam.getIntent().getStringExtra("type_minigames"));
            assertEquals(Arrays.asList("color"), exam.getIntent().getStringArrayListExtra("arraylist_topics"));
            Set<Class<?>> games = new HashSet<>();
            // Answering right through the host is enough to bring the next minigame, and the idle
            // between answers lets it appear.
            for (int i = 0; i < 10; i++) {
                games.add(minigame(exam));
                ((Examen_corona) exam).onRightAnswer(true, 1);
                AppRun.idle(2000);
            }
            assertEquals(Set.of(mode[2], mode[3]), games);
        }
    }

    /** The three practice buttons' state, and the look of the topic at a place in the list. */
    private static void assertLook(Activity tab, boolean enabled, int place, float alpha) {
        for (int id : new int[] {R.id.button_listening, R.id.button_writing, R.id.button_vocabulary}) {
            View button = tab.findViewById(id);
            assertEquals(enabled, button.isEnabled());
            // Disabled buttons are dimmed to 0.3 alpha. A picked topic's icon has view alpha 1 and
            // the others 0.8, while the image alpha stays 255, so the highlight is on the view
            // only.
            assertEquals(enabled ? 1f : 0.3f, button.getAlpha(), 0f);
        }
        ImageView icon = topics(tab).findViewHolderForAdapterPosition(place).itemView.findViewById(R.id.iv_item);
        assertEquals(alpha, icon.getAlpha(), 0f);
        assertEquals(255, icon.getImageAlpha());
    }

    @Test
    public void aPickedTopicIsHighlightedAndTheButtonsAreEnabledOnlyWhileOneIsPicked() {
        Activity tab = worlds("Practicar");
        // Nothing picked disables the buttons, and picking 2 then 5 keeps both picked. Tapping 2
        // again unpicks it while 5 keeps the buttons on, and unpicking 5 disables them.
        assertLook(tab, false, 2, 0.8f);
        tap(tab, 2);
        assertLook(tab, true, 2, 1f);
        tap(tab, 5);
        assertLook(tab, true, 5, 1f);
        tap(tab, 2);
        assertLook(tab, true, 2, 0.8f);
        tap(tab, 5);
        assertLook(tab, false, 5, 0.8f);
    }
}
