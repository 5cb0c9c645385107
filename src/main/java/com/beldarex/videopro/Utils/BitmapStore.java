package com.beldarex.videopro.Utils;

import android.graphics.Bitmap;

/**
 * Holds the last blurred video frame for the whole process, so other screens can show it without
 * blurring again.
 */
public final class BitmapStore {
    private static final BitmapStore INSTANCE = new BitmapStore();

    private Bitmap bitmap;

    public static BitmapStore getInstance() {
        return INSTANCE;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
