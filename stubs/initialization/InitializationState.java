package initialization;

/**
 * Stand-in for the ads SDK's initialisation status. The app reads none of it.
 */
public final class InitializationState {
}
