/*
 * Plain JUnit test of json.internal.Primitives with no Robolectric: void.class counts as
 * primitive, and wrap returns Integer.class and String.class unchanged, so calling it on a boxed
 * or reference type is harmless.
 */
package json.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PrimitivesTest {
    @Test
    public void primitivesAreToldApartAndWrapped() {
        assertTrue(Primitives.isPrimitive(int.class));
        assertTrue(Primitives.isPrimitive(void.class));
        assertFalse(Primitives.isPrimitive(Integer.class));
        assertFalse(Primitives.isPrimitive(String.class));

        assertEquals(Integer.class, Primitives.wrap(int.class));
        assertEquals(Character.class, Primitives.wrap(char.class));
        assertEquals(Integer.class, Primitives.wrap(Integer.class));
        assertEquals(String.class, Primitives.wrap(String.class));
    }
}
