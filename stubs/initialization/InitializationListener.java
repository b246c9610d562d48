package initialization;

/**
 * Stand-in for the ads SDK's initialisation listener.
 */
public interface InitializationListener {
    void onInitialized(InitializationState state);
}
