/*
 * Drives activities through Robolectric the way the system would. start builds and fully sets up
 * the activity an intent names and keeps its controller, so leaveAndReturn can later run a
 * pause-to-resume cycle on it. follow idles the main looper, then replaces the front activity with
 * the last one it asked for. The other helpers open the app's preferences file, its database and
 * the latest popup, and draw a window into a PNG.
 */
package com.weltano.LearnSpanishFreeforBeginners;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import app.minigame.VocabDatabaseHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Does Android's part for the start and the tests: starts activities as the system would and runs
 * the main looper.
 */
public final class AppRun {
    /**
     * Weak keys let finished activities be collected; only activities built by start() are in it.
     */
    private static final Map<Activity, ActivityController<?>> CONTROLLERS = new WeakHashMap<>();

    /** Starts the manifest's launcher activity. */
    public static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent names the launcher component explicitly, which start() requires.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Creates, starts and resumes the activity that an intent names. */
    public static Activity start(Intent intent) {
        try {
            // The intent must name its component: an implicit intent gives a NullPointerException
            // here.
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, post-create, resume and visible.
            ActivityController<?> controller = Robolectric.buildActivity(type, intent).setup();
            CONTROLLERS.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user leaves the activity for another app and comes back to it. */
    public static void leaveAndReturn(Activity activity) {
        // Only works for activities built by start(); any other gives null here and then a
        // NullPointerException.
        CONTROLLERS.get(activity).pause().stop().restart().start().resume();
    }

    /** Runs the main looper for the given time, then starts the activity last asked for, if any. */
    public static Activity follow(Activity front, long millis) {
        idle(millis);
        Intent next = null;
        // Drains every queued started intent and keeps the last one returned, so earlier requests
        // are dropped.
        for (Intent i; (i = shadowOf(front.getApplication()).getNextStartedActivity()) != null; ) {
            next = i;
        }
        // An intent with no component, such as a view or chooser intent, cannot be built by
        // start(), so the front activity stays in front.
        if (next == null || next.getComponent() == null) {
            return front;
        }
        // Skipped when the activity has already finished itself.
        if (!front.isFinishing()) {
            front.finish();
        }
        return start(next);
    }

    /** The app's preferences file. */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
    }

    /** The app's database, opened through its own helper. */
    public static SQLiteDatabase database() {
        return new VocabDatabaseHelper(RuntimeEnvironment.getApplication(), "db_LearnSpanishKing", null, 1)
                .getWritableDatabase();
    }

    /** The popup window shown last. */
    public static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a width or height of zero, which a window not yet laid out has, so
        // each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
