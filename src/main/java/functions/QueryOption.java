/*
 * Single-method transform; QueryBase.applyOption hands the query to apply and returns its result
 * unchanged.
 */
package functions;

import query.Query;

/**
 * Gives a new query from a query.
 */
public interface QueryOption<T, R> {
    Query<R> apply(Query<T> query);
}
