/*
 * Tests the learn tab inside Mundos: its grid of words, the world strip whose popups pick a topic,
 * and how that pick is saved and restored. Helpers open the tab the way the start screen does,
 * find views inside a world's strip by building their resource name, and pick a topic through a
 * world's popup. The tests then read titles, grid counts, played sounds and the saved preferences.
 */
package app.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.weltano.LearnSpanishFreeforBeginners.AppRun;
import com.weltano.LearnSpanishFreeforBeginners.Mundos;
import com.weltano.LearnSpanishFreeforBeginners.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LearnFragmentTest {
    /** Opens Mundos as the start screen does, then its learn tab from the menu. */
    private static Activity learnTab() {
        Activity worlds = AppRun.start(new Intent(RuntimeEnvironment.getApplication(), Mundos.class)
                .putExtra("mypantalla", "Mundos"));
        worlds.findViewById(R.id.button_aprender).performClick();
        AppRun.idle(500);
        return worlds;
    }

    private static LearnFragment learn(Activity worlds) {
        // The learn tab is the support fragment placed in fragment_mundo; its soundPool is read
        // directly to check which raw sounds played.
        return (LearnFragment) ((FragmentActivity) worlds).getSupportFragmentManager().findFragmentById(R.id.fragment_mundo);
    }

    private static View world(Activity tab, int n, int part) {
        // World views are looked up by name, so world 3 resolves the id mundo3_hscrollv, and part
        // is searched within that strip only.
        return tab.findViewById(tab.getResources().getIdentifier("mundo" + n + "_hscrollv", "id", tab.getPackageName()))
                .findViewById(part);
    }

    /** Taps a world's image, then the topic at that place in its popup. */
    private static void pick(Activity tab, int world, int place) {
        world(tab, world, R.id.mundo_scrollVHorizontal).performClick();
        // The popup must be showing after the tap and dismissed after the topic is picked; a topic
        // slot without a drawable fails before any click.
        PopupWindow popup = AppRun.latestPopup();
        assertTrue(popup.isShowing());
        ImageView topic = popup.getContentView().findViewById(
                tab.getResources().getIdentifier("topic" + place, "id", tab.getPackageName()));
        assertNotNull(topic.getDrawable());
        topic.performClick();
        assertFalse(popup.isShowing());
    }

    private static String title(Activity tab) {
        return ((TextView) tab.findViewById(R.id.tv_nametopic)).getText().toString();
    }

    @Test
    public void theGridShowsAndSaysTheWordsOfTheTopicPickedInAWorldsPopup() {
        Activity tab = learnTab();
        GridView grid = tab.findViewById(R.id.gridview);
        assertEquals(tab.getString(R.string.letter0), title(tab));
        assertEquals(27, grid.getCount());
        View cell = grid.getChildAt(1);
        assertEquals(R.id.llhijo, cell.getId());
        assertEquals(tab.getString(R.string.letter2), ((TextView) cell.findViewById(R.id.tv)).getText().toString());
        assertNotNull(((ImageView) cell.findViewById(R.id.iv)).getDrawable());
        // Clicking child 1 is expected to play the same letter2 resource whose text the cell
        // shows.
        grid.performItemClick(cell, 1, 1);
        AppRun.idle(200);
        assertTrue(shadowOf(learn(tab).soundPool).wasResourcePlayed(R.raw.letter2));

        pick(tab, 3, 2);
        assertEquals(tab.getString(R.string.meat0), title(tab));
        assertEquals(9, grid.getCount());
        // Picking world 3, place 2 saves the world, the topic name and the strip's scroll x. The
        // scroll x is 0 here because nothing scrolled, and the -1 default proves the value was
        // written.
        assertEquals(3, AppRun.prefs().getInt("mundo_inicial_aprender", 0));
        assertEquals("meat", AppRun.prefs().getString("topic_inicial_aprender", null));
        assertEquals(0, AppRun.prefs().getInt("SVHorizontal_Xposition", -1));
        AppRun.idle(500);
        assertTrue(shadowOf(learn(tab).soundPool).wasResourcePlayed(R.raw.meat0));
    }

    @Test
    public void aNewMundosOpensTheLearnTabOnTheTopicWorldAndScrollPickedLast() {
        Activity first = learnTab();
        ((HorizontalScrollView) first.findViewById(R.id.Horizontal_ScrollView)).scrollTo(300, 0);
        // The strip was scrolled to 300 just before this pick, so the saved scroll position is 300
        // and the reopened tab must smooth-scroll back to it.
        pick(first, 8, 6);

        Activity tab = learnTab();
        assertEquals(tab.getString(R.string.job0), title(tab));
        assertEquals(14, ((GridView) tab.findViewById(R.id.gridview)).getCount());
        // The picked world is marked by zero left padding while the others keep 15, and only its
        // topic image gets a drawable.
        assertEquals(0, world(tab, 8, R.id.mundo_scrollVHorizontal).getPaddingLeft());
        assertEquals(15, world(tab, 1, R.id.mundo_scrollVHorizontal).getPaddingLeft());
        assertNotNull(((ImageView) world(tab, 8, R.id.topic_scrollVHorizontal)).getDrawable());
        assertNull(((ImageView) world(tab, 1, R.id.topic_scrollVHorizontal)).getDrawable());
        HorizontalScrollView strip = tab.findViewById(R.id.Horizontal_ScrollView);
        AppRun.idle(1000);
        // Robolectric draws no frames, so the test runs the frame's computeScroll of the smooth scroll.
        strip.computeScroll();
        assertEquals(300, strip.getScrollX());
    }
}
