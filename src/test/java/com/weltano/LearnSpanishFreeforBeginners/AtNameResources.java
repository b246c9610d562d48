/*
 * Shadows ResourcesImpl so that getIdentifier accepts a name that starts with '@'. The '@' is
 * trimmed and the call goes to the real, unshadowed method through a reflector, while drawable
 * loading and resetting stay with ShadowArscResourcesImpl.
 */
package com.weltano.LearnSpanishFreeforBeginners;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.res.Resources;
import android.content.res.ResourcesImpl;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowArscResourcesImpl;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Android finds a resource by a name with a leading '@' ("@drawable/letter"), as the app asks for
 * its pictures, words and sounds; Robolectric's port of that lookup does not. This shadow, named in
 * robolectric.properties, drops the '@' first, as Android does, and keeps Robolectric's own
 * ResourcesImpl shadow for the rest.
 */
@Implements(value = ResourcesImpl.class, isInAndroidSdk = false)
public class AtNameResources extends ShadowArscResourcesImpl {
    /**
     * Injected by Robolectric: the ResourcesImpl instance this shadow is attached to.
     */
    @RealObject
    private ResourcesImpl real;

    @Implementation
    protected int getIdentifier(String name, String defType, String defPackage) {
        // A null name is passed on unchanged; "@drawable/letter" becomes "drawable/letter".
        String plain = name != null && name.startsWith("@") ? name.substring(1) : name;
        // @Direct calls the real method past every shadow, so the call does not come back here and
        // loop.
        return reflector(Lookup.class, real).getIdentifier(plain, defType, defPackage);
    }

    @Override
    @Implementation
    public Drawable loadDrawable(Resources wrapper, TypedValue value, int id, int density, Resources.Theme theme) {
        return super.loadDrawable(wrapper, value, id, density, theme);
    }

    @Resetter
    public static void reset() {
        // Robolectric runs this between tests, and it clears the parent shadow's static state.
        ShadowArscResourcesImpl.reset();
    }

    @ForType(ResourcesImpl.class)
    interface Lookup {
        @Direct
        int getIdentifier(String name, String defType, String defPackage);
    }
}
