package ads;

/**
 * Stand-in for the ads SDK's show error. The stand-in ads always show, so none is made.
 */
public final class ShowError {
}
