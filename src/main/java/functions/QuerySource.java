/*
 * SourceFactory wraps a source as a Query whose every iteration calls iterator() again.
 */
package functions;

import java.util.Iterator;

/**
 * Yields the items of a query, afresh each time the query is walked.
 */
public interface QuerySource<T> {
    Iterator<T> iterator();
}
