/*
 * Reads one frame of a video through MediaMetadataRetriever, and converts density-independent
 * pixels to screen pixels.
 */
package com.beldarex.videopro.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.IOException;

public final class VideoThumbnails {

    /** A frame of the video, or null when none can be read. */
    public static Bitmap getThumbnail(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A URI the retriever cannot open throws a RuntimeException here, and the catch turns
            // that into null.
            retriever.setDataSource(context, uri);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            // The finally block runs on success and on failure, so the retriever is released on
            // both paths.
            try {
                retriever.release();
            } catch (IOException ignored) {
                // Nothing is left to free.
            }
        }
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 8 dp at density 2.625 is 21.0, which gives 21.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
