package com.wellenix.android.vjoystick.utils;

import android.content.Context;

/** Counts the app's screens in the foreground; the flight screens report their resume and pause. */
public class LifecycleUtils {
    private static int resumed;

    public static void onResume(Context context) {
        resumed++;
    }

    public static void onPause(Context context) {
        resumed--;
    }
}
