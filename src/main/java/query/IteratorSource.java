/*
 * Wraps one existing iterator as a source, and create passes it through SourceFactory. Because
 * iterator() returns the same object every time, a second for-each over the query continues where
 * the first stopped.
 */
package query;

import java.util.Iterator;

import functions.QuerySource;

/**
 * A source over one iterator: its items can be walked once, a second walk finds none left.
 */
final class IteratorSource<T> implements QuerySource<T> {
    private final Iterator<T> iterator;

    private IteratorSource(Iterator<T> iterator) {
        this.iterator = iterator;
    }

    static <T> Query<T> create(Iterator<T> iterator) {
        return SourceFactory.create(new IteratorSource<>(iterator));
    }

    @Override
    public Iterator<T> iterator() {
        return iterator;
    }
}
