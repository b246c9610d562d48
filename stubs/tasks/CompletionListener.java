package tasks;

/**
 * Stand-in for the services' task completion listener.
 */
public interface CompletionListener<T> {
    void onComplete(PendingResult<T> task);
}
