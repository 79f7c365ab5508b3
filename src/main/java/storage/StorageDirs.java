/*
 * Builds the photo and video folder paths under the app's storage root, creating the folder on
 * every call so callers can write to it at once. getMediaDir gives the photo folder and
 * getCameraDir gives the video folder.
 */
package storage;

import android.content.Context;

import com.wellenix.android.vjoystick.utils.StorageUtils;

import java.io.File;

/** The folders that downloads from the camera go to: the gallery's photo and video folders. */
public class StorageDirs {
    public static String getMediaDir(Context context) {
        return made(StorageUtils.getStorageRoot(context) + StorageUtils.PHOTO_DIR);
    }

    public static String getCameraDir(Context context) {
        return made(StorageUtils.getStorageRoot(context) + StorageUtils.VIDEO_DIR);
    }

    private static String made(String dir) {
        // The path is returned whether mkdirs made the folder or the folder already existed.
        new File(dir).mkdirs();
        return dir;
    }
}
