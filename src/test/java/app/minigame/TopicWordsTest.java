/*
 * Walks every topic in TopicCounts.TOPIC_COUNTS and checks that it has its picture, its title
 * string and its sound. Each numbered word must have a string, a picture and a sound, be upper
 * case and hold no '0', and more than half of a topic's words must be short enough for the writing
 * games.
 */
package app.minigame;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TopicWordsTest {
    private final Resources res = RuntimeEnvironment.getApplication().getResources();
    private final String pkg = RuntimeEnvironment.getApplication().getPackageName();

    private int id(String name, String type) {
        // The "@type/name" form resolves only because AtNameResources drops the '@'; a result of 0
        // means no such resource.
        int id = res.getIdentifier("@" + type + "/" + name, type, pkg);
        assertNotEquals(type + " " + name, 0, id);
        return id;
    }

    @Test
    public void everyTopicHasItsTitleWordsPicturesSoundsAndShortWords() {
        for (Map.Entry<String, Integer> topic : TopicCounts.TOPIC_COUNTS.entrySet()) {
            String name = topic.getKey();
            int count = topic.getValue();
            id(name, "drawable");
            id(name + "0", "string");
            id(name + "0", "raw");
            int shortWords = 0;
            for (int n = 1; n <= count; n++) {
                String word = res.getString(id(name + n, "string"));
                id(name + n, "drawable");
                id(name + n, "raw");
                assertTrue(name + n, word.indexOf('0') < 0 && word.equals(word.toUpperCase()));
                // the writing games take words of at most 10 characters with at most one space
                if (word.length() <= 10 && word.indexOf(' ') == word.lastIndexOf(' ')) {
                    shortWords++;
                }
            }
            // Strictly more than half: a topic of 20 words needs 11 short ones.
            assertTrue(name + " has " + shortWords + " short words", 2 * shortWords > count);
        }
    }
}
