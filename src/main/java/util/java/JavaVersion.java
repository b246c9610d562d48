package util.java;

public class JavaVersion {
    private static final int majorVersion = parseMajorVersion();

    /**
     * Splits on dots, underscores and hyphens, so "1.8.0_292" gives 8, "17" gives 17 and "17-ea"
     * gives 17.
     */
    private static int parseMajorVersion() {
        String[] parts = System.getProperty("java.version").split("[._-]");
        int major = Integer.parseInt(parts[0]);
        if (major == 1 && parts.length > 1) {
            return Integer.parseInt(parts[1]); // 1.6.0 -> 6 (Java6)
        } else {
            return major; // 9.0.1 -> 9(java9)
        }
    }

    public static int getMajorVersion() {
        return majorVersion;
    }

    public static boolean isJava9OrNewer() {
        return majorVersion >= 9;
    }
}
