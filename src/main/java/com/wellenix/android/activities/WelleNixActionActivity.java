/*
 * Runs the full-screen flight screen, where a drone control fragment and a waypoint fragment share
 * a big and a small container and trade places on a tap or on a WaypointSwitchEvent. onCreate adds
 * the two fragments under the tags "dca" and "wpa", and swapContainers finds them again by those
 * tags. onResume builds the views through initView, so the clicks, touches and warning list exist
 * only after the first resume. Bus events on the main thread fill the warning list, turn the radar
 * indicator and trigger swaps. Orientation readings turn the north image and store compassOffset,
 * which droneAngle adds to the radar rotation.
 */
package com.wellenix.android.activities;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.MessageAdapter;
import animators.MessageItemAnimator;

import com.cfly.uav_pro.R;
import com.transitionseverywhere.Fade;
import com.transitionseverywhere.TransitionManager;
import com.wellenix.android.WelleNixApp;
import com.wellenix.android.activities.helpers.SuperUI;
import com.wellenix.android.dialogs.BaseDialog;
import com.wellenix.android.dialogs.ConfirmDialog;
import com.wellenix.android.vjoystick.IWidgets.IImageButton;
import com.wellenix.android.vjoystick.DroneControlFragment;
import com.wellenix.android.vjoystick.WaypointFragment;
import com.wellenix.android.vjoystick.utils.LifecycleUtils;

import droneevents.DroneEvent;
import droneevents.DroneRequest;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import state.AppState;

import uievents.DroneAngleEvent;
import uievents.ExitEvent;
import uievents.FenceCloseEvent;
import uievents.WaypointSwitchEvent;

public class WelleNixActionActivity extends SuperUI implements View.OnClickListener, View.OnTouchListener, SensorEventListener {
    private SensorManager sensorManager;
    private AppState appState;
    private FragmentManager fragmentManager;
    /**
     * Time of the last back press that showed the warning. It starts at 0, so the first press is
     * always more than 2000 ms later and shows the toast.
     */
    private long lastBackPressTime;
    private WaypointFragment waypointFragment;
    private RecyclerView messageList;
    /**
     * Backing list of warning texts given to the adapter. initView replaces it with an empty list
     * on each resume, so warnings shown before a pause are not kept.
     */
    private ArrayList<String> messages;
    private Fragment primaryFragment;
    private RelativeLayout radarLayout;
    /**
     * Last rotation given to the north image, in degrees: the negated azimuth plus 90.
     * onSensorChanged uses it as the start of the next turn, and droneAngle adds it to the radar
     * angle.
     */
    private float compassOffset = 0f;
    private float radarAngle = 0f;
    private ImageView radarIndicator;
    private ImageView droneNorthImage;
    private IImageButton switchModeButton;
    private MessageAdapter messageAdapter;
    private View smallContainer;
    private View bigContainer;
    /** True while the control view is in the big container, as it is at the start. */
    private boolean isBig = true;

    /**
     * listens for click events on messages
     */
    private MessageAdapter.OnItemClickListener itemClickListener = new MessageAdapter.OnItemClickListener() {
        @Override
        public void setOnItemClick(int position) {
            // The adapter is created in initView, so a click that arrives before the first resume
            // does nothing.
            if (messageAdapter != null) {
                messageAdapter.removeAt(position);
            } else {
                return;
            }
            // Hiding the list at zero rows matches initView and droneTakeOffEvent, which show the
            // overlay only while it has items.
            if (messageAdapter.getItemCount() == 0) {
                messageList.setVisibility(View.GONE);
            }

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.wellenix_flight_view);
        fragmentManager = getSupportFragmentManager();
        appState = ((WelleNixApp) getApplication().getApplicationContext()).getAppState();
        // After a rotation or a restore the fragment manager already holds both fragments: reuse
        // them, and read which of them the big container holds.
        primaryFragment = fragmentManager.findFragmentByTag("dca");
        waypointFragment = (WaypointFragment) fragmentManager.findFragmentByTag("wpa");
        // With no saved fragment the control view starts big. After a restore, the container of
        // the found control fragment decides: a fragment in small_container gives false, so the
        // next swap moves it back to big.
        isBig = primaryFragment == null || primaryFragment.getId() == R.id.big_container;
        if (primaryFragment == null) {
            primaryFragment = new DroneControlFragment();
        }
        if (waypointFragment == null) {
            waypointFragment = WaypointFragment.newInstance();
        }
        // The isAdded checks keep a restored fragment from being added a second time. Each add is
        // its own transaction, committed with state loss allowed, so it goes through even after
        // state was saved.
        if (!primaryFragment.isAdded()) {
            fragmentManager.beginTransaction()
                    .add(R.id.big_container, primaryFragment, "dca")
                    .commitAllowingStateLoss();
        }
        if (!waypointFragment.isAdded()) {
            fragmentManager.beginTransaction()
                    .add(R.id.small_container, waypointFragment, "wpa")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Trades the two fragments between the containers: removes whichever is attached, clears the
     * back stack, replaces each container with the other fragment and flips isBig.
     * executePendingTransactions runs each removal at once, so the fragment is already detached
     * when the later replace adds it to the other container.
     */
    private void swapContainers() {
        // Looked up by tag, not taken from the fields, because onPause and onStop set the fields
        // to null.
        primaryFragment = fragmentManager.findFragmentByTag("dca");
        waypointFragment = (WaypointFragment) fragmentManager.findFragmentByTag("wpa");
        if (primaryFragment != null) {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentManager.beginTransaction().remove(primaryFragment).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        } else {
            primaryFragment = new DroneControlFragment();
        }
        if (waypointFragment != null) {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentManager.beginTransaction().remove(waypointFragment).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        } else {
            waypointFragment = WaypointFragment.newInstance();
        }
        // animate the big container while the fragments change places
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha_xy);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The small view and the switch button stay hidden while the big container
                // animates, so no new swap can be started from them mid-change.
                WelleNixActionActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        smallContainer.setVisibility(View.GONE);
                        switchModeButton.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                WelleNixActionActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        smallContainer.setVisibility(View.VISIBLE);
                        switchModeButton.setVisibility(View.VISIBLE);
                        // Once the swap has finished, a confirm dialog warns when the waypoint
                        // mission is not ready. Its onYes takes no further action.
                        if (!isWaypointReady()) {
                            BaseDialog waypointMissionAlertDialog = ConfirmDialog.newInstance(getString(R.string.dialog_tips),
                                    getString(R.string.way_point_warn), new ConfirmDialog.Listener() {
                                        @Override
                                        public void onYes() {

                                        }
                                    });
                            if (waypointMissionAlertDialog != null) {
                                waypointMissionAlertDialog.show(WelleNixActionActivity.this.getSupportFragmentManager(), "wayPoint");
                            }
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Both branches run the same animation and two replace transactions, and differ only in
        // which fragment goes where. From isBig true, the waypoint fragment goes to big_container,
        // the control fragment to small_container, and isBig becomes false.
        if (isBig) {
            bigContainer.startAnimation(animation);
            fragmentManager.beginTransaction()
                    .replace(R.id.big_container, waypointFragment, "wpa")
                    .commitAllowingStateLoss();
            fragmentManager.beginTransaction()
                    .replace(R.id.small_container, primaryFragment, "dca")
                    .commitAllowingStateLoss();
            isBig = false;
        } else {
            bigContainer.startAnimation(animation);
            fragmentManager.beginTransaction()
                    .replace(R.id.big_container, primaryFragment, "dca")
                    .commitAllowingStateLoss();
            fragmentManager.beginTransaction()
                    .replace(R.id.small_container, waypointFragment, "wpa")
                    .commitAllowingStateLoss();
            isBig = true;
        }

    }

    private void initView() {
        ConstraintLayout constraintLayout = findViewById(R.id.flight_view_rl);
        // The overlay is placed with window layout params: wrap-content size, offset x 20 and y 38
        // from the top-left, and flagged not focusable and not touchable. The FILL_PARENT size
        // given here is overwritten below.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
        // The list of an earlier resume goes first, so only one overlay is ever on screen. On the
        // first resume there is none yet.
        constraintLayout.removeView(messageList);
        View msgLayout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.msg_list_layout, null);
        messageList = msgLayout.findViewById(R.id.msg_list);
        params.format = PixelFormat.RGBA_8888;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.gravity = Gravity.START | Gravity.TOP;
        params.x = 20;
        params.y = 38;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        constraintLayout.addView(msgLayout, params);
        messages = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The custom item animator runs row additions and removals over 1000 ms each.
        messageList.setItemAnimator(new MessageItemAnimator(messageList));
        messageList.getItemAnimator().setAddDuration(1000);
        messageList.getItemAnimator().setRemoveDuration(1000);
        messageList.setLayoutManager(layoutManager);
        messageList.setHasFixedSize(true);
        TransitionManager.beginDelayedTransition(messageList, new Fade());
        messageAdapter = new MessageAdapter(getApplicationContext(), messages, messageList);
        messageList.setAdapter(messageAdapter);
        messageAdapter.setOnItemClickListener(itemClickListener);
        // The overlay is shown only when the adapter already has rows. Otherwise it stays gone
        // until droneTakeOffEvent adds a warning.
        if (messageAdapter.getItemCount() > 0) {
            messageList.setVisibility(View.VISIBLE);
        } else {
            messageList.setVisibility(View.GONE);
        }
        messageAdapter.notifyDataSetChanged();
        switchModeButton = findViewById(R.id.switch_mode);
        radarLayout = findViewById(R.id.radar_rl);
        radarIndicator = findViewById(R.id.radar_indicator);
        droneNorthImage = findViewById(R.id.drone_north_iv);
        smallContainer = findViewById(R.id.small_container);
        bigContainer = findViewById(R.id.big_container);
        // The radar and the switch button toggle each other in onClick, while the small container
        // takes raw touches and swaps on release.
        switchModeButton.setOnClickListener(this);
        radarLayout.setOnClickListener(this);
        radarIndicator.setOnClickListener(this);
        smallContainer.setOnTouchListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops bus events and sensor readings, and drops the fragment fields. The fragments stay
        // in the fragment manager, where swapContainers finds them again by tag.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        if (waypointFragment != null) {
            waypointFragment = null;
        }
        if (primaryFragment != null) {
            primaryFragment = null;
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Does the same cleanup as onStop, so no bus event or orientation reading reaches the
        // activity while it is paused.
        LifecycleUtils.onPause(getApplicationContext());
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        if (waypointFragment != null) {
            waypointFragment = null;
        }
        if (primaryFragment != null) {
            primaryFragment = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LifecycleUtils.onResume(getApplicationContext());
        initView();
        // onPause unregisters both, and a pause need not be followed by onStop and onStart.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Uses the sensor manager that onStart obtained, since onStart runs before each onResume.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_FASTEST);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Takes the orientation sensor and asks for the fastest delivery rate. Each reading
        // reaches onSensorChanged.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor compassSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        sensorManager.registerListener(this, compassSensor, SensorManager.SENSOR_DELAY_FASTEST);
    }

    @Override
    public void onClick(View v) {
        // The radar view and the small view with its switch button are shown one at a time.
        // Tapping the radar brings back the small view, and tapping the switch button hides it and
        // shows the radar.
        switch (v.getId()) {
            case R.id.radar_indicator:
            case R.id.radar_rl:
                smallContainer.setVisibility(View.VISIBLE);
                switchModeButton.setVisibility(View.VISIBLE);
                radarLayout.setVisibility(View.GONE);
                break;
            case R.id.switch_mode:
                smallContainer.setVisibility(View.GONE);
                switchModeButton.setVisibility(View.GONE);
                radarLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Called for every touch event; only the end of a touch swaps the containers, so one tap
        // swaps once. Returning true consumes the event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            swapContainers();
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void waypointSwitch(WaypointSwitchEvent modeSwitchMessage) {
        swapContainers();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void droneAngle(DroneAngleEvent angleEvent) {
        if (radarIndicator != null) {
            // Sets an absolute rotation: the drone angle modulo 360 plus the compass offset. For
            // example, angle 370 with offset -100 gives 10 - 100 = -90 degrees.
            radarIndicator.setRotation(0F);
            radarIndicator.setRotation(((float) angleEvent.getAngle() % 360F) + compassOffset);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fenceCloseEvent(FenceCloseEvent fenceCloseEvent) {
        // Removes, by its text, the fence detail that droneTakeOffEvent adds for the fence state.
        if (fenceCloseEvent.isClosed()) {
            messageAdapter.remove(getString(R.string.fence_beginner_mode_detail));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void droneTakeOffEvent(DroneEvent event) {
        // Acts only on event code 53, and not while the drone's state message is one of three
        // excluded states. The state is matched case-insensitively against a chain of known
        // states. The matching detail text is appended at the end of the list unless it is already
        // there, and the overlay is then shown. Only the first matching branch runs, so one event
        // adds at most one message.
        String oldState = drone.getState().getStateMessage();
        if (event.getEvent() == 53 &&
                !oldState.equalsIgnoreCase(getString(R.string.ready_take_off)) &&
                !oldState.equalsIgnoreCase(getString(R.string.takeoff_readying)) &&
                !oldState.equalsIgnoreCase(getString(R.string.ekf_compass_var))) {
            if (oldState.equalsIgnoreCase(getString(R.string.prearm_comp_hel)) &&
                    !messages.contains(getString(R.string.prearm_comp_hel_detail))) {
                messageAdapter.addItem(messages.size(), getString(R.string.prearm_comp_hel_detail));
                if (messageAdapter.getItemCount() > 0) {
                    messageList.setVisibility(View.VISIBLE);
                } else {
                    return;
                }
            } else if (oldState.equalsIgnoreCase(getString(R.string.prearm_comp_offset)) &&
                    !messages.contains(getString(R.string.prearm_comp_offset_detail))) {
                messageAdapter.addItem(messages.size(), getString(R.string.prearm_comp_offset_detail));
                if (messageAdapter.getItemCount() > 0) {
                    messageList.setVisibility(View.VISIBLE);
                } else {
                    return;
                }
            } else if (oldState.equalsIgnoreCase(getString(R.string.compass_variance)) &&
                    !messages.contains(getString(R.string.compass_variance_detail))) {
                messageAdapter.addItem(messages.size(), getString(R.string.compass_variance_detail));
                if (messageAdapter.getItemCount() > 0) {
                    messageList.setVisibility(View.VISIBLE);
                } else {
                    return;
                }
            } else if (oldState.equalsIgnoreCase(getString(R.string.fence_beginner_mode)) &&
                    !messages.contains(getString(R.string.fence_beginner_mode_detail))) {
                messageAdapter.addItem(messages.size(), getString(R.string.fence_beginner_mode_detail));
                if (messageAdapter.getItemCount() > 0) {
                    messageList.setVisibility(View.VISIBLE);
                } else {
                    return;
                }
            } else if (oldState.equalsIgnoreCase(getString(R.string.mode_not_arm)) &&
                    !messages.contains(getString(R.string.mode_not_arm_detail))) {
                messageAdapter.addItem(messages.size(), getString(R.string.mode_not_arm_detail));
                if (messageAdapter.getItemCount() > 0) {
                    messageList.setVisibility(View.VISIBLE);
                } else {
                    return;
                }
            } else if (oldState.equalsIgnoreCase(getString(R.string.ekf_velocity_bad)) &&
                    !messages.contains(getString(R.string.ekf_velocity_bad_detail))) {
                messageAdapter.addItem(messages.size(), getString(R.string.ekf_velocity_bad_detail));
                if (messageAdapter.getItemCount() > 0) {
                    messageList.setVisibility(View.VISIBLE);
                } else {
                    return;
                }
            } else if (oldState.equalsIgnoreCase(getString(R.string.warn_toast_rc)) &&
                    !messages.contains(getString(R.string.warn_toast_rc))) {
                messageAdapter.addItem(messages.size(), getString(R.string.warn_toast_rc));
                if (messageAdapter.getItemCount() > 0) {
                    messageList.setVisibility(View.VISIBLE);
                } else {
                    return;
                }
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        if (sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // Takes the azimuth from values[0] and adds 90 degrees. For example, azimuth 30 gives
            // angle 120: the image turns from the previous offset to -120 over 200 ms, and -120
            // becomes the new compassOffset.
            float angle = event.values[0] + 90F;
            RotateAnimation rotateAnimation = new RotateAnimation(compassOffset, -angle, Animation.RELATIVE_TO_SELF, 0.5F,
                    Animation.RELATIVE_TO_SELF, 0.5F);
            rotateAnimation.setDuration(200L);
            droneNorthImage.startAnimation(rotateAnimation);
            compassOffset = -angle;
            // A DroneRequest with code 58 is posted on the bus with every orientation reading, so
            // as often as the sensor delivers at the fastest rate.
            EventBus.getDefault().post(new DroneRequest(58));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Leaving takes two back presses within 2000 ms. The first shows a toast and records the
        // time. The second posts ExitEvent, sleeps 100 ms and ends the process. For example,
        // presses at 0 s and 1.5 s exit, while presses at 0 s and 3 s only show the toast again.
        // Both cases consume the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(this, R.string.warning_back, Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                EventBus.getDefault().post(new ExitEvent(true));
                SystemClock.sleep(100);
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
