/*
 * Checks util.java.JavaVersion twice: against Runtime.version of the JVM running the tests, and
 * against a faked "java.version" property.
 */
package util.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.net.URL;
import java.net.URLClassLoader;

public class JavaVersionTest {
    @Test
    public void majorVersionOfTheRunningJava() {
        assertEquals(Runtime.version().feature(), JavaVersion.getMajorVersion());
        assertTrue(JavaVersion.isJava9OrNewer());
    }

    @Test
    public void anEarlyAccessVersionGivesItsMajorVersion() throws Exception {
        String running = System.getProperty("java.version");
        System.setProperty("java.version", "17-ea");
        // a class loader of its own reads the version afresh
        try (URLClassLoader fresh = new URLClassLoader(
                new URL[]{JavaVersion.class.getProtectionDomain().getCodeSource().getLocation()}, null)) {
            // With a null parent, the class is defined anew from its own code location, and
            // "17-ea" must still give 17.
            assertEquals(17, fresh.loadClass("util.java.JavaVersion").getMethod("getMajorVersion").invoke(null));
        } finally {
            // This runs in finally, so later tests see the real value even when the assertion
            // fails.
            System.setProperty("java.version", running);
        }
    }
}
