/*
 * Static helpers for the package. toList drains a query with one for-each, so an iterator-backed
 * query is used up by it and gives an empty list the next time.
 */
package query;

import java.util.ArrayList;
import java.util.List;

import functions.QueryOption;

/**
 * What every query entry point shares: applying an option and collecting the items.
 */
public abstract class QueryBase {
    static <T, R> Query<R> applyOption(Query<T> query, QueryOption<T, R> option) {
        return option.apply(query);
    }

    static <T> List<T> toList(Query<T> query) {
        List<T> items = new ArrayList<>();
        for (T item : query) {
            items.add(item);
        }
        return items;
    }
}
