package y1;

/**
 * Stand-in for the ads SDK's information about a loaded ad. The app reads none of it.
 */
public final class LoadedAdInfo {
}
