package com.beldarex.videopro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mediastore.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

/**
 * The host's part of a run under Robolectric: the device's media store, the launcher, the wait for
 * the splash, and opening each screen that the one in front starts.
 */
public final class AppHost {

    public static MediaStoreProvider registerMediaStore() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * Copies the shipped clip (160x120, 2 s, with sound) to external storage as folder/name, adds it
     * to the media store and gives the host's retriever and player its frame, size and length.
     */
    public static Uri addVideo(String folder, String name, long dateTaken) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        try (InputStream clip = AppHost.class.getResourceAsStream("/clip.mp4")) {
            Files.copy(clip, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getPath());
        values.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
        Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        Bitmap frame = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        ShadowMediaMetadataRetriever.addFrame(context, uri, 1, frame);
        ShadowMediaMetadataRetriever.addFrame(context, Uri.fromFile(file), 1, frame);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        return uri;
    }

    /** Answers the activity's last permission prompt as a user would: all granted or all denied. */
    public static void answerPermissions(Activity activity, boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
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
