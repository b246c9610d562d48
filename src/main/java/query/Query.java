package query;

/**
 * A sequence of items that a source or an iterator yields.
 */
public interface Query<T> extends Iterable<T> {
}
