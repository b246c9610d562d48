package g2;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ads SDK's flag store. No flag is set, so every flag reads false and the
 * interstitial loader takes the direct path.
 */
public final class AdFlags {
    private static final AdFlags INSTANCE = new AdFlags();
    private final Map<String, Object> flags = new HashMap<>();

    public static AdFlags getInstance() {
        return INSTANCE;
    }

    public Object get(String flag) {
        return flags.containsKey(flag) ? flags.get(flag) : Boolean.FALSE;
    }
}
