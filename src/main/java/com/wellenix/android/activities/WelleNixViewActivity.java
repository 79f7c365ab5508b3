/*
 * Shows a mission fragment and a controls fragment in the big and small containers of the flight
 * layout, and swaps them when the switch button is tapped. Every placement, at creation and at
 * each swap, builds new instances of both fragments. The two containers are filled by separate
 * transactions committed one after the other. isPrimaryInBig tells the click handler which way the
 * next swap goes.
 */
package com.wellenix.android.activities;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cfly.uav_pro.R;
import com.wellenix.android.activities.helpers.SuperUI;
import com.wellenix.android.fragments.MissionFragment;
import com.wellenix.android.vjoystick.ControlsFragment;

public class WelleNixViewActivity extends SuperUI implements View.OnClickListener {

    /**
     * True while the mission is in the big container, as it is at the start. Each tap swaps the
     * two fragments and flips it.
     */
    private boolean isPrimaryInBig = true;


    private ImageButton switchModeButton;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.wellenix_flight_view);

        switchModeButton = findViewById(R.id.switch_mode);

        FragmentTransaction bigContainerFragmentTransaction;
        FragmentTransaction smallViewFragmentTransaction;
        // Without saved state the containers are empty, so add is used. After a restore, replace
        // puts fresh fragments in place of whatever the containers hold, instead of stacking a
        // second pair.
        if (savedInstanceState == null) {
            bigContainerFragmentTransaction = getSupportFragmentManager().beginTransaction();
            smallViewFragmentTransaction = getSupportFragmentManager().beginTransaction();

            Fragment mission = new MissionFragment();
            Fragment controls = new ControlsFragment();
            bigContainerFragmentTransaction.add(R.id.big_container, mission);
            smallViewFragmentTransaction.add(R.id.small_container, controls);
        } else {

            bigContainerFragmentTransaction = getSupportFragmentManager().beginTransaction();
            smallViewFragmentTransaction = getSupportFragmentManager().beginTransaction();

            Fragment mission = new MissionFragment();
            Fragment controls = new ControlsFragment();

            bigContainerFragmentTransaction.replace(R.id.big_container, mission);
            smallViewFragmentTransaction.replace(R.id.small_container, controls);


        }
        bigContainerFragmentTransaction.commit();
        smallViewFragmentTransaction.commit();

        init();

        switchModeButton.setOnClickListener(this);
    }

    private void init() {

    }

    @Override
    public void onClick(View view) {

        FragmentTransaction bigContainerFragmentTransaction = getSupportFragmentManager().beginTransaction();
        FragmentTransaction smallViewFragmentTransaction = getSupportFragmentManager().beginTransaction();

        switch (view.getId()) {
            case R.id.switch_mode:
                // New instances on every tap mean neither fragment keeps its state across a swap.
                Fragment controls = new ControlsFragment();
                Fragment mission = new MissionFragment();

                // From the start state, the controls move to big, the mission moves to small, and
                // the flag becomes false. The next tap reverses this.
                if (isPrimaryInBig) {

                    bigContainerFragmentTransaction.replace(R.id.big_container, controls);
                    smallViewFragmentTransaction.replace(R.id.small_container, mission);

                    bigContainerFragmentTransaction.commit();
                    smallViewFragmentTransaction.commit();
                    isPrimaryInBig = false;
                } else {

                  bigContainerFragmentTransaction.replace(R.id.big_container, mission);
                    smallViewFragmentTransaction.replace(R.id.small_container, controls);

                    bigContainerFragmentTransaction.commit();
                    smallViewFragmentTransaction.commit();
                    isPrimaryInBig = true;
                }
                break;

        }
    }
}
