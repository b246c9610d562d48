/*
 * Static entry point for queries: it builds a Query from a QuerySource or an Iterator through
 * SourceFactory and IteratorSource, and forwards option application and list conversion to
 * QueryBase.
 */
package query;

import java.util.Iterator;
import java.util.List;

import functions.QueryOption;
import functions.QuerySource;

public final class Queries extends QueryBase {
    public static Query fromSource(QuerySource source) {
        return SourceFactory.create(source);
    }

    public static Query fromIterator(Iterator iterator) {
        return IteratorSource.create(iterator);
    }

    /**
     * 中转转发
     */
    public static Query applyOption(Query query, QueryOption option) {
        return QueryBase.applyOption(query, option);
    }

    public static List toList(Query query) {
        return QueryBase.toList(query);
    }
}
