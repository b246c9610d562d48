/*
 * Tests json.internal.Streams, which sits between Gson's streaming JsonReader and JsonWriter and
 * the JsonElement tree. parse builds a tree from a reader, write2 sends a tree to a writer, and
 * asWriter adapts any Appendable into the Writer that JsonWriter needs. The tests do a round trip,
 * then cover empty and cut-off input.
 */
package json.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import org.junit.Test;

import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

public class StreamsTest {
    private static JsonElement parse(String json) {
        return Streams.parse(new JsonReader(new StringReader(json)));
    }

    @Test
    public void parsesADocumentAndWritesItToAnAppendable() throws Exception {
        JsonElement document = parse("{\"palabra\":\"EL GATO\",\"estrellas\":[1,2,3]}");
        assertEquals("EL GATO", document.getAsJsonObject().get("palabra").getAsString());

        StringBuilder out = new StringBuilder();
        Writer writer = Streams.asWriter(out);
        // JsonWriter is compact by default and a JsonObject keeps its insertion order, so the
        // output must match the input character for character.
        Streams.write2(document, new JsonWriter(writer));
        assertEquals("{\"palabra\":\"EL GATO\",\"estrellas\":[1,2,3]}", out.toString());
    }

    @Test
    public void emptyDocumentIsNullButTruncatedInputIsASyntaxError() {
        // Empty input is not an error and gives JsonNull.INSTANCE, whereas input that ends
        // mid-value or has a stray brace throws.
        assertSame(JsonNull.INSTANCE, parse(""));
        assertThrows(JsonSyntaxException.class, () -> parse("{\"palabra\":"));
        assertThrows(JsonSyntaxException.class, () -> parse("[1,}"));
    }

    @Test
    public void aWriterIsUsedAsItIs() {
        StringWriter writer = new StringWriter();
        assertSame(writer, Streams.asWriter(writer));
        assertTrue(Streams.asWriter(new StringBuilder()) instanceof Writer);
    }
}
