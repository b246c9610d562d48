package ads;

/**
 * Stand-in for the ads SDK's load error. The stand-in loaders never fail, so none is made.
 */
public final class LoadError {
}
