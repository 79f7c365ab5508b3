/*
 * Base activity that fetches the drone from the application state in onCreate; subclasses, and
 * isWaypointReady, may use the drone field only after super.onCreate has run.
 */
package com.wellenix.android.activities.helpers;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.wellenix.android.WelleNixApp;

import drone.Drone;

/** Base of the flight screens: gives them the drone. */
public class SuperUI extends AppCompatActivity {
    protected Drone drone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drone = ((WelleNixApp) getApplication()).getAppState().getDrone();
    }

    public boolean isWaypointReady() {
        return drone.getState().isWaypointReady();
    }
}
