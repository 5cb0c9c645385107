package com.beldarex.videopro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mediastore.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of a run under Robolectric: the device's media store, the launcher, the wait for
 * the splash, and opening each screen that the one in front starts.
 */
public final class AppHost {

    public static MediaStoreProvider registerMediaStore() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Starts the launcher activity that the manifest names, as a device's launcher does. */
    public static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        return open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Launches the app and lets the splash time pass; returns the screen then in front. */
    public static Activity launchPastSplash() throws InterruptedException {
        Activity splash = launch();
        long deadline = System.currentTimeMillis() + 5000;
        while (!splash.isFinishing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return openNext(splash);
    }

    /** Creates, starts and resumes the activity of the intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> activityClass = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(activityClass, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen that the activity started last, or null when it started none. */
    public static <T extends Activity> T openNext(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : AppHost.<T>open(next);
    }

    /** Prints the screen's class and the ids and texts of its visible views. */
    public static void printScreen(Activity activity) {
        System.out.println("Screen in front: " + activity.getClass().getSimpleName());
        printViews(activity.getWindow().getDecorView(), "  ");
    }

    private static void printViews(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : null;
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : null;
        if (id != null || (text != null && !text.isEmpty())) {
            System.out.println(indent + view.getClass().getSimpleName() + (id != null ? " #" + id : "")
                    + (text != null ? " \"" + text + "\"" : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printViews(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
