/*
 * Two static hooks with empty bodies: neither reads its context or keeps any state, so calls in
 * any order or number have no effect.
 */
package com.wellenix.android.vjoystick.utils;

import android.content.Context;

/**
 * Where the flight screens report their resume and pause. Nothing in the app acts on them yet, so
 * the reports are taken and dropped.
 */
public class LifecycleUtils {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
