package com.weltano.LearnSpanishFreeforBeginners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConsentEUTest {
    @Test
    public void theLauncherOpensTheStartScreenWithItsLoadingView() {
        Activity start = AppRun.launch();
        assertEquals(ConsentEU.class, start.getClass());
        View circle = start.findViewById(R.id.loading_circle);
        assertEquals(View.VISIBLE, circle.getVisibility());
        assertNotNull(circle.getAnimation());
        assertEquals(View.VISIBLE, start.findViewById(R.id.pantalla_loading).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.pantalla_eucontent).getVisibility());
    }
}
