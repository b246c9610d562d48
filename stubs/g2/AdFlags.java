package g2;

/**
 * Stand-in for the ads SDK's flag store. No flag is set here, so every flag reads false and the
 * interstitial loader takes the direct path.
 */
public final class AdFlags {
    private static final AdFlags INSTANCE = new AdFlags();

    public static AdFlags getInstance() {
        return INSTANCE;
    }

    public Object get(String flag) {
        return Boolean.FALSE;
    }
}
