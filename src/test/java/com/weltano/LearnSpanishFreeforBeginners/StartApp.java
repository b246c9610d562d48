/*
 * Control passes from AppRun.launch through three calls to AppRun.follow, each passed 7000 and the
 * activity it got back. The printed and saved screen is therefore wherever the third call ends.
 * Robolectric's native graphics mode is what makes the saved picture hold real rendered pixels.
 */
package com.weltano.LearnSpanishFreeforBeginners;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The program's start under Robolectric (README): launches the launcher activity, runs the main
 * looper through the start screen's wait, starts what it opens, then prints the activity in front
 * and saves its screen to target/start.png. It checks nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity front = AppRun.launch();
        for (int step = 0; step < 3; step++) {
            front = AppRun.follow(front, 7000);
        }
        System.out.println("Activity in front: " + front.getClass().getName());
        File png = new File("target/start.png");
        AppRun.screenshot(front, png);
        System.out.println("Screen saved to " + png.getAbsolutePath());
    }
}
