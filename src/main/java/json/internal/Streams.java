/*
 * Static helpers between Gson element trees and character streams. parse reads one JsonElement and
 * turns low-level exceptions into JsonSyntaxException or JsonIOException, write2 writes an element
 * through the same JSON_ELEMENT adapter, and asWriter adapts any Appendable to a Writer.
 */
package json.internal;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;

import com.google.gson.internal.bind.TypeAdapters;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;

import java.io.EOFException;
import java.io.IOException;
import java.io.Writer;

/**
 * 辅助类
 */
public final class Streams {

    /**
     * 解析json文件
     */
    public static JsonElement parse(JsonReader reader) {
        // Stays true only until the first peek succeeds, so an EOFException means an empty
        // document only when nothing could be read.
        boolean lenient = true;
        try {
            reader.peek();
            lenient = false;
            return TypeAdapters.JSON_ELEMENT.read(reader);
        } catch (EOFException e) {
            // 空文档返回 JsonNull
            if (lenient) {
                return JsonNull.INSTANCE;
            }
            // EOF after reading began means a truncated document, reported as a syntax error.
            throw new JsonSyntaxException(e);
        } catch (MalformedJsonException e) {
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            throw new JsonIOException(e);
        } catch (NumberFormatException e) {
            // Number parse failures are reported as syntax errors, like malformed JSON.
            throw new JsonSyntaxException(e);
        }
    }


    public static void write2(JsonElement element, JsonWriter writer) throws IOException {

        TypeAdapters.JSON_ELEMENT.write(writer, element);
    }


    public static Writer asWriter(Appendable appendable) {
        // An Appendable that is already a Writer is returned as is, so writes reach it directly.
        return appendable instanceof Writer ? (Writer) appendable : new AppendableWriter(appendable);
    }

    private static final class AppendableWriter extends Writer {
        /**
         * One reusable CharSequence view; each array write repoints it at the caller's array
         * instead of copying.
         */
        private final CharArrayBuffer buffer = new CharArrayBuffer();

        private final Appendable appendable;

        /**
         * 封装 Appendable
         */
        AppendableWriter(Appendable appendable) {
            this.appendable = appendable;
        }

        @Override
        public void write(char[] chars, int offset, int length) throws IOException {
            buffer.chars = chars;
            // Appendable.append takes an exclusive end index, so offset 2 and length 3 pass the
            // range 2 to 5 of the whole array.
            appendable.append(buffer, offset, offset + length);
        }

        /**
         * Flush and close do nothing; this writer never flushes or closes the wrapped Appendable.
         */
        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }

        @Override
        public void write(int i) throws IOException {
            appendable.append((char) i);
        }


        static class CharArrayBuffer implements CharSequence {
            char[] chars;

            @Override
            public int length() {
                // Length covers the whole current array, which is why write passes explicit start
                // and end indexes.
                return chars.length;
            }

            @Override
            public char charAt(int i) {
                return chars[i];
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                // Characters are copied only here, into a new String of end minus start
                // characters.
                return new String(chars, start, end - start);
            }
        }
    }
}
