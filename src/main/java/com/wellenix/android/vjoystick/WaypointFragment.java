/*
 * Inflates waypoint_view as the fragment's view; newInstance takes no arguments and does the same
 * as calling the constructor.
 */
package com.wellenix.android.vjoystick;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cfly.uav_pro.R;

/** The waypoint editing view. */
public class WaypointFragment extends Fragment {

    public static WaypointFragment newInstance() {
        return new WaypointFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.waypoint_view, container, false);
    }
}
