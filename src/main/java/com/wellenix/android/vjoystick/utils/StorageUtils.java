/*
 * Resolves the app's external storage root and lists the media files in one folder by extension.
 * Both folder constants begin and end with a slash, so callers such as StorageDirs append them
 * straight onto the root.
 */
package com.wellenix.android.vjoystick.utils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/** Where the app keeps its photos and videos, and what is in those folders. */
public class StorageUtils {
    public static final String PHOTO_DIR = "/photo/";
    public static final String VIDEO_DIR = "/video/";

    public static String getStorageRoot(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath();
    }

    public static ArrayList<String> listPhotoFiles(File dir) {
        return listFiles(dir, ".jpg", ".jpeg", ".png");
    }

    public static ArrayList<String> listVideoFiles(File dir) {
        return listFiles(dir, ".mp4");
    }

    /** The paths of the files in dir whose names end with one of the extensions, any case. */
    private static ArrayList<String> listFiles(File dir, String... extensions) {
        ArrayList<String> paths = new ArrayList<>();
        // listFiles returns null when dir is missing or is not a directory, which gives an empty
        // list instead of an error.
        File[] files = dir.listFiles();
        if (files == null) {
            return paths;
        }
        for (File file : files) {
            // A fixed locale makes "A.JPG" match ".jpg" whatever the device language is.
            String name = file.getName().toLowerCase(Locale.US);
            for (String extension : extensions) {
                // Folders are skipped even when they are named like "x.jpg". The list keeps the
                // order listFiles gives, which is not sorted.
                if (file.isFile() && name.endsWith(extension)) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }
}
