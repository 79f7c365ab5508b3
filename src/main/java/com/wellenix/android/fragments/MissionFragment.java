/*
 * Inflates mission_view as this fragment's view without attaching it, because the fragment manager
 * attaches it to the container itself.
 */
package com.wellenix.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cfly.uav_pro.R;

/** The waypoint mission's map view. */
public class MissionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mission_view, container, false);
    }
}
