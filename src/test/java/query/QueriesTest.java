/*
 * Tests the query adapters. fromSource keeps a way to get new iterators, so it can be walked again
 * and again. fromIterator wraps one iterator, which is spent after the first walk. applyOption
 * hands a query to a QueryOption and returns the new query that option builds, leaving the input
 * usable.
 */
package query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import functions.QueryOption;

public class QueriesTest {
    private static final List<String> WORDS = Arrays.asList("EL GATO", "EL PERRO", "LA VACA");

    @Test
    public void aSourceIsWalkedAfreshEachTime() {
        Query<String> query = Queries.fromSource(WORDS::iterator);
        assertEquals(WORDS, Queries.toList(query));
        assertEquals(WORDS, Queries.toList(query));
    }

    @Test
    public void anIteratorIsWalkedOnce() {
        Query<String> query = Queries.fromIterator(WORDS.iterator());
        assertEquals(WORDS, Queries.toList(query));
        assertTrue(Queries.toList(query).isEmpty());
    }

    @Test
    public void anOptionGivesANewQuery() {
        // The option maps each word to its length: "EL GATO" has 7 characters, "EL PERRO" 8 and
        // "LA VACA" 7, which gives the expected [7, 8, 7].
        QueryOption<String, Integer> lengths = q -> () -> {
            List<Integer> out = new ArrayList<>();
            for (String word : q) {
                out.add(word.length());
            }
            return out.iterator();
        };
        Query<String> words = Queries.fromSource(WORDS::iterator);
        assertEquals(Arrays.asList(7, 8, 7), Queries.toList(Queries.applyOption(words, lengths)));
        assertEquals(WORDS, Queries.toList(words));
    }
}
