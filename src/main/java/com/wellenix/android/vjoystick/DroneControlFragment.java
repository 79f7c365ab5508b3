/*
 * Inflates drone_control_view as the fragment's view; passing false leaves attaching it to the
 * container to the fragment manager.
 */
package com.wellenix.android.vjoystick;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cfly.uav_pro.R;

/** The drone's live control view. */
public class DroneControlFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.drone_control_view, container, false);
    }
}
