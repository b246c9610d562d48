/*
 * The query returned is a method reference, so each for-each asks the source anew.
 */
package query;

import functions.QuerySource;

/**
 * Makes the query that walks a source's items.
 */
final class SourceFactory {
    static <T> Query<T> create(QuerySource<T> source) {
        return source::iterator;
    }
}
