/*
 * Checks LetterGrid and LetterBoard directly on plain Buttons made in the application context,
 * with no activity. The grid test counts letters as a multiset, so every repeated letter must
 * appear. The board test follows one seven-character answer through typing, taking back and
 * filling. It then reuses the same board for a sixteen-character answer to show that setupBoard
 * resets all state.
 */
package app.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.weltano.LearnSpanishFreeforBeginners.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the word puzzles rest on: the letter keys of LetterGrid and the answer tiles of LetterBoard. */
@RunWith(RobolectricTestRunner.class)
public class LettersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private Button[] buttons(int count) {
        Button[] buttons = new Button[count];
        for (int i = 0; i < count; i++) {
            buttons[i] = new Button(context);
        }
        return buttons;
    }

    /**
     * Works on a clone so the grid under test is not reordered; sorting both sides compares the
     * letters as multisets, whatever the key order.
     */
    private static List<Character> sorted(char[] letters) {
        char[] copy = letters.clone();
        Arrays.sort(copy);
        List<Character> list = new ArrayList<>();
        for (char c : copy) {
            list.add(c);
        }
        return list;
    }

    @Test
    public void theGridHoldsEveryLetterOfTheWordAmongRandomFillersOnKeysInTheWorldsColour() {
        Button[] keys = buttons(10);
        for (String colour : new String[]{"yellow", "blue"}) {
            // Each colour builds its own LetterGrid over the same ten keys, so the second pass
            // overwrites the texts and backgrounds of the first.
            char[] grid = new LetterGrid(true, context, colour).assignLetters("ELLEÓN", keys[0], keys[1], keys[2],
                    keys[3], keys[4], keys[5], keys[6], keys[7], keys[8], keys[9]);
            assertEquals(10, grid.length);
            List<Character> rest = new ArrayList<>();
            for (char c : grid) {
                rest.add(c);
            }
            for (char c : "ELLEÓN".toCharArray()) {
                // The cast to Character selects List.remove(Object); a bare char would widen to
                // int and remove by index. Removing each word letter once means ELLEÓN needs two
                // Es and two Ls on the keys, and what remains are the fillers.
                assertTrue(c + " is on a key", rest.remove((Character) c));
            }
            for (char filler : rest) {
                // Fillers come only from A to Z, so the Ó can only have come from the word itself.
                assertTrue(filler >= 'A' && filler <= 'Z');
            }
            for (int i = 0; i < 10; i++) {
                assertEquals(String.valueOf(grid[i]), keys[i].getText().toString());
                // Opaque black text goes on yellow keys and opaque white on every other colour;
                // the background must be created from the shadow drawable named after the colour.
                assertEquals(colour.equals("yellow") ? 0xFF000000 : 0xFFFFFFFF, keys[i].getCurrentTextColor());
                assertEquals(context.getResources().getIdentifier("shadow_" + colour, "drawable",
                        context.getPackageName()), shadowOf(keys[i].getBackground()).getCreatedFromResId());
            }
        }
        // a word longer than the ten keys fills a longer grid with its own letters only
        char[] grid = new LetterGrid(true, context, "gris").assignLetters("ELRINOCERONTE", keys[0], keys[1],
                keys[2], keys[3], keys[4], keys[5], keys[6], keys[7], keys[8], keys[9]);
        // ELRINOCERONTE has 13 letters, with E three times and R, O and N twice, and every copy
        // must be in the grid.
        assertEquals(sorted("ELRINOCERONTE".toCharArray()), sorted(grid));
    }

    private LetterBoard board(String answer, Button[] tiles) {
        LetterBoard board = new LetterBoard(true, context);
        setUp(board, answer, tiles);
        return board;
    }

    private static void setUp(LetterBoard board, String answer, Button[] tiles) {
        board.setupBoard(answer, tiles[0], tiles[1], tiles[2], tiles[3], tiles[4], tiles[5], tiles[6], tiles[7],
                tiles[8], tiles[9], tiles[10], tiles[11], tiles[12], tiles[13], tiles[14], tiles[15]);
    }

    private static Button key(String letter) {
        Button key = new Button(RuntimeEnvironment.getApplication());
        key.setText(letter);
        return key;
    }

    @Test
    public void theBoardFillsFreeSlotsInOrderAroundFixedOnesAndGivesTypedLettersBack() {
        Button[] tiles = buttons(16);
        LetterBoard board = board("EL GATO", tiles);
        for (int i = 0; i < 16; i++) {
            // EL GATO has seven characters, so tiles 0 to 6 are shown and the other nine are GONE.
            assertEquals(i < 7 ? View.VISIBLE : View.GONE, tiles[i].getVisibility());
        }
        board.placeFixedLetter(' ', 2);
        board.placeFixedLetter('T', 5);
        assertEquals(View.INVISIBLE, tiles[2].getVisibility());
        assertFalse(tiles[5].isEnabled());

        Button e = key("E"), l = key("L"), g = key("G"), a = key("A"), o = key("O");
        // The second argument of addLetter is the key's own index, and L keeps 1 when typed again.
        // The result is the lowest slot still free afterwards, or 16 when none is.
        assertEquals(1, board.addLetter(e, 0));
        assertEquals(3, board.addLetter(l, 1)); // the fixed space is skipped
        assertEquals(4, board.addLetter(g, 2));
        assertEquals("", l.getText().toString());

        // a typed letter goes back onto its key and frees its slot for the next letter
        assertEquals(1, board.removeLetter(1));
        assertEquals("L", l.getText().toString());
        assertEquals("", tiles[1].getText().toString());
        assertEquals(-1, board.removeLetter(2)); // fixed
        assertEquals(-1, board.removeLetter(1)); // already free
        // After the removal the lowest free slot is 1, not 4, so L lands there again and the next
        // free slot reported is back to 4.
        assertEquals(4, board.addLetter(l, 1));
        assertEquals(6, board.addLetter(a, 3)); // the fixed T is skipped
        assertEquals("EL GAT", board.getTypedText());
        // O fills slot 6, the last of the seven, so 16 (the tile count) stands for no free slot,
        // and any further letter is refused with -1.
        assertEquals(16, board.addLetter(o, 4)); // the board is full
        assertEquals(-1, board.addLetter(key("X"), 5));
        assertEquals("EL GATO", board.getTypedText());

        // the same board set up again for a longer answer starts with every slot free and empty
        setUp(board, "LAS HAMBURGUESAS", tiles);
        for (int i = 0; i < 16; i++) {
            assertEquals(View.VISIBLE, tiles[i].getVisibility());
            assertTrue(tiles[i].isEnabled());
            assertEquals("", tiles[i].getText().toString());
        }
        for (int i = 0; i < 16; i++) {
            // With no fixed letters placed, even the space is typed from a key; slot i returns i +
            // 1, ending at 16.
            assertEquals(i + 1, board.addLetter(key(String.valueOf("LAS HAMBURGUESAS".charAt(i))), i));
        }
        assertEquals("LAS HAMBURGUESAS", board.getTypedText());
    }
}
