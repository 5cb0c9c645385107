package com.beldarex.videopro.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class UriPathUtils {

    /**
     * The file path behind a file URI, or behind a content URI through its "_data" column. Null for
     * a null URI and for one that resolves to no path.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int columnIndex = cursor.getColumnIndex("_data");
            return columnIndex < 0 ? null : cursor.getString(columnIndex);
        }
    }
}
