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

/**
 * Flight view that puts a MissionFragment and a ControlsFragment in the big and small containers,
 * and swaps them with the switch button. Every swap builds new instances, so neither fragment
 * keeps its state across a swap.
 */
public class WelleNixViewActivity extends SuperUI implements View.OnClickListener {

    /**
     * Picks the next layout. When true, the next tap puts the mission in the big container; when
     * false, it puts the controls there. It is flipped on every tap.
     */
    private boolean isPrimaryInBig = true;


    private ImageButton switchModeButton;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.wellenix_flight_view);

        switchModeButton = (ImageButton) findViewById(R.id_2.switch_mode);

        FragmentTransaction bigContainerFragmentTransaction;
        FragmentTransaction smallViewFragmentTransaction;
        // Both on first creation and on recreation, fresh MissionFragment and ControlsFragment
        // instances are used. Each container has its own transaction.
        if (savedInstanceState == null) {
            bigContainerFragmentTransaction = getSupportFragmentManager().a();
            smallViewFragmentTransaction = getSupportFragmentManager().a();

            Fragment mission = new MissionFragment();
            Fragment controls = new ControlsFragment();
            bigContainerFragmentTransaction.b(R.id_2.big_container, mission);
            smallViewFragmentTransaction.b(R.id_2.small_container, controls);
        } else {

            bigContainerFragmentTransaction = getSupportFragmentManager().a();
            smallViewFragmentTransaction = getSupportFragmentManager().a();

            Fragment mission = new MissionFragment();
            Fragment controls = new ControlsFragment();

            bigContainerFragmentTransaction.p(R.id_2.big_container, mission);
            smallViewFragmentTransaction.p(R.id_2.small_container, controls);


        }
        bigContainerFragmentTransaction.h();
        smallViewFragmentTransaction.h();

        init();

        switchModeButton.setOnClickListener(this);
    }

    private void init() {

    }

    @Override
    public void onClick(View view) {

        // Both transactions are created for every click, but only the switch_mode case uses them.
        FragmentTransaction bigContainerFragmentTransaction = getSupportFragmentManager().a();
        FragmentTransaction smallViewFragmentTransaction = getSupportFragmentManager().a();

        switch (view.getId()) {
            case R.id_2.switch_mode:
                Fragment controls = new ControlsFragment();
                Fragment mission = new MissionFragment();

                if (isPrimaryInBig) {

                    bigContainerFragmentTransaction.p(R.id_2.big_container, mission);
                    smallViewFragmentTransaction.p(R.id_2.small_container, controls);

                    bigContainerFragmentTransaction.h();
                    smallViewFragmentTransaction.h();
                    isPrimaryInBig = false;
                } else {

                  bigContainerFragmentTransaction.p(R.id_2.big_container, controls);
                    smallViewFragmentTransaction.p(R.id_2.small_container, mission);

                    bigContainerFragmentTransaction.h();
                    smallViewFragmentTransaction.h();
                    isPrimaryInBig = true;
                }
                break;

        }
    }
}
