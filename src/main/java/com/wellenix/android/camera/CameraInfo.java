package com.wellenix.android.camera;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The camera's settings, kept in the "camera" preferences: its address (by default the one the
 * camera has on its own Wi-Fi), its type (1: Amba, 2: Sochip) and its firmware version.
 */
public class CameraInfo {
    public static final String DEFAULT_HOST = "203.0.113.1";
    private final SharedPreferences preferences;

    public CameraInfo(Context context) {
        preferences = context.getSharedPreferences("camera", Context.MODE_PRIVATE);
    }

    public String getHost() {
        return preferences.getString("host", DEFAULT_HOST);
    }

    public int getCameraType() {
        return preferences.getInt("type", 1);
    }

    public String getVersion() {
        return preferences.getString("version", "0");
    }
}
