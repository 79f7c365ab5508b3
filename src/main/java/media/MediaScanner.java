/*
 * Registers a downloaded file with Android's media store in one of two ways. Before Android 11 the
 * system scanner is asked to read the file where it lies. From Android 11 on, insert creates a
 * store entry in the Pictures or Movies collection and copies the file's bytes into it, leaving
 * the original file in place.
 */
package media;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/** Tells the media store of a downloaded file, so that other apps see it. */
public class MediaScanner {
    /** Android 11 on: adds the photo to the store's pictures. */
    public static void scanFileScoped(File file, Context context) {
        insert(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file, "image/jpeg", Environment.DIRECTORY_PICTURES);
    }

    /** Before Android 11: has the system scanner read the file. */
    public static void scanFile(Context context, File file) {
        // With null MIME types the scanner infers the type from the file's extension; the null
        // callback means completion is not reported.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /** Android 11 on: adds the video to the store's movies. */
    public static void addToMediaStore(String path, Context context) {
        insert(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new File(path), "video/mp4", Environment.DIRECTORY_MOVIES);
    }

    /** Copies the file into the store's collection, as Android 11 on wants it. */
    private static void insert(Context context, Uri collection, File file, String mimeType, String folder) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder);
        // The store returns the new entry's URI, and RELATIVE_PATH places the entry under the
        // given top-level folder.
        Uri uri = context.getContentResolver().insert(collection, values);
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            // try-with-resources closes the store's stream even when the copy fails. An IO failure
            // is only logged and is never thrown to the caller.
            Files.copy(file.toPath(), out);
        } catch (IOException e) {
            Log.i("Media", "store " + file + ": " + e.getMessage());
        }
    }
}
