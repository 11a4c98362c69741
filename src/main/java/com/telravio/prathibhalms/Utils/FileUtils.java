package com.telravio.prathibhalms.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a picked image's Uri into a file path, for code that needs a File.
 */
public class FileUtils {

    /**
     * A file Uri gives its path; a content Uri gives the path the media store keeps for it, or null
     * when it keeps none.
     */
    public static String getPath(Context context, Uri uri) {
        // A file Uri needs no query, because its path is the file path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        // query returns null when the provider cannot answer, and that is treated as no path.
        if (cursor == null) {
            return null;
        }
        try {
            // An empty cursor gives null. The finally closes the cursor on every path, including a
            // throw from getColumnIndexOrThrow.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
        } finally {
            cursor.close();
        }
    }
}
