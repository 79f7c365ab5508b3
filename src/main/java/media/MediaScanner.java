package media;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/** Tells the media store of a downloaded file, so that other apps see it. */
public class MediaScanner {
    /** Android 11 on: adds the photo to the store's images. */
    public static void scanFileScoped(File file, Context context) {
        insert(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file, "image/jpeg");
    }

    /** Before Android 11: has the system scanner read the file. */
    public static void scanFile(Context context, File file) {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /** Android 11 on: adds the video to the store's videos. */
    public static void addToMediaStore(String path, Context context) {
        insert(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new File(path), "video/mp4");
    }

    private static void insert(Context context, Uri collection, File file, String mimeType) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        context.getContentResolver().insert(collection, values);
    }
}
