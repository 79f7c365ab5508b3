/*
 * Robolectric tests of the two flight screens. They check which fragment sits in the big and small
 * containers and how buttons, a WaypointSwitchEvent and taps swap them. They also cover the radar
 * toggle, the message list, compass rotations and the double back press that exits. State reaches
 * the screens through the application's DroneLink, whose reports and setters the tests call
 * directly, and through the default EventBus, which is replaced after every test.
 */
package com.wellenix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cfly.uav_pro.R;
import com.wellenix.android.activities.WelleNixActionActivity;
import com.wellenix.android.activities.WelleNixViewActivity;
import com.wellenix.android.dialogs.ConfirmDialog;
import com.wellenix.android.fragments.MissionFragment;
import com.wellenix.android.vjoystick.ControlsFragment;
import com.wellenix.android.vjoystick.DroneControlFragment;
import com.wellenix.android.vjoystick.WaypointFragment;

import java.lang.reflect.Field;
import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import drone.DroneLink;
import uievents.ExitEvent;
import uievents.WaypointSwitchEvent;

@RunWith(RobolectricTestRunner.class)
public class FlightScreensTest {
    private final WelleNixApp app = (WelleNixApp) RuntimeEnvironment.getApplication();
    /**
     * The link belongs to the application Robolectric builds for this test, so settings such as
     * setWaypointReady do not carry over into the next test.
     */
    private final DroneLink drone = app.getDroneLink();

    /** Each test gets a fresh event bus, as a fresh process would. */
    @After
    public void newEventBus() throws Exception {
        // EventBus.getDefault builds a new bus when its static defaultInstance is null. Clearing
        // that field by reflection therefore drops the subscribers that earlier activities left
        // behind.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    private ActivityController<WelleNixActionActivity> actionScreen() {
        SensorManager sensors = (SensorManager) app.getSystemService(SensorManager.class);
        // Registering an orientation sensor before setup lets the screen find one to listen to;
        // the compass and pause tests depend on that listener.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        // setup runs create, start and resume, and makes the screen visible.
        return Robolectric.buildActivity(WelleNixActionActivity.class).setup();
    }

    private WelleNixActionActivity startActionScreen() {
        return actionScreen().get();
    }

    private static Object fragmentIn(FragmentActivity activity, int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs every task due by then; 0
        // runs only what is already queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void switchButtonSwapsMissionAndControls() {
        // WelleNixViewActivity starts with the mission in the big container and the controls in
        // the small one.
        WelleNixViewActivity activity = Robolectric.setupActivity(WelleNixViewActivity.class);
        assertTrue(fragmentIn(activity, R.id.big_container) instanceof MissionFragment);
        assertTrue(fragmentIn(activity, R.id.small_container) instanceof ControlsFragment);

        activity.findViewById(R.id.switch_mode).performClick();
        // The swap becomes visible only after the queued main-looper work runs.
        idle(0);
        assertTrue(fragmentIn(activity, R.id.big_container) instanceof ControlsFragment);
        assertTrue(fragmentIn(activity, R.id.small_container) instanceof MissionFragment);

        activity.findViewById(R.id.switch_mode).performClick();
        idle(0);
        assertTrue(fragmentIn(activity, R.id.big_container) instanceof MissionFragment);
    }

    @Test
    public void switchEventAndTapSwapControlAndWaypointViews() {
        WelleNixActionActivity activity = startActionScreen();
        assertTrue(fragmentIn(activity, R.id.big_container) instanceof DroneControlFragment);
        assertTrue(fragmentIn(activity, R.id.small_container) instanceof WaypointFragment);

        EventBus.getDefault().post(new WaypointSwitchEvent());
        // One second of looper time lets any delayed swap work run.
        idle(1000);
        assertTrue(fragmentIn(activity, R.id.big_container) instanceof WaypointFragment);
        assertTrue(fragmentIn(activity, R.id.small_container) instanceof DroneControlFragment);
        // With no waypoint mission ready the swap still happens, and a ConfirmDialog tagged
        // wayPoint appears as a warning.
        ConfirmDialog warning = (ConfirmDialog) activity.getSupportFragmentManager().findFragmentByTag("wayPoint");
        assertNotNull("no waypoint mission is ready", warning);
        // Dismissed here, so that the later check for no wayPoint dialog looks only at the second
        // swap.
        warning.dismiss();

        // Marks a mission as ready through the link, so the next swap raises no warning.
        drone.setWaypointReady(true);
        View small = activity.findViewById(R.id.small_container);
        // A down and an up at the same point, 50 ms apart, make a tap on the small container,
        // which swaps the views back.
        long now = SystemClock.uptimeMillis();
        small.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        small.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(1000);
        assertTrue(fragmentIn(activity, R.id.big_container) instanceof DroneControlFragment);
        assertTrue(fragmentIn(activity, R.id.small_container) instanceof WaypointFragment);
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("wayPoint"));
    }

    @Test
    public void recreatedScreenKeepsOneOfEachViewAndSwapsBack() {
        // Swaps first and recreates afterwards, so the restored fragments come from the swapped
        // arrangement.
        ActivityController<WelleNixActionActivity> screen = actionScreen();
        drone.setWaypointReady(true);
        EventBus.getDefault().post(new WaypointSwitchEvent());
        idle(1000);
        screen.recreate();
        // Exactly one control fragment and one waypoint fragment must remain; the restore must not
        // add a second pair.
        int views = 0;
        for (Object fragment : screen.get().getSupportFragmentManager().getFragments()) {
            views += fragment instanceof DroneControlFragment || fragment instanceof WaypointFragment ? 1 : 0;
        }
        assertEquals(2, views);
        // The recreated screen must still receive switch events and swap back.
        EventBus.getDefault().post(new WaypointSwitchEvent());
        idle(1000);
        assertTrue(fragmentIn(screen.get(), R.id.big_container) instanceof DroneControlFragment);
    }

    @Test
    public void pausedScreenResumesWithOneLiveMessageListAndCompass() {
        ActivityController<WelleNixActionActivity> screen = actionScreen();
        // Two pause and resume cycles, one of them through stop, must not leave a second message
        // list or lose the listeners.
        screen.pause().stop().start().resume();
        screen.pause().resume();
        WelleNixActionActivity activity = screen.get();
        ViewGroup flight = activity.findViewById(R.id.flight_view_rl);
        int lists = 0;
        // Counts the direct children of flight_view_rl that carry the msg_list id.
        for (int i = 0; i < flight.getChildCount(); i++) {
            lists += flight.getChildAt(i).getId() == R.id.msg_list ? 1 : 0;
        }
        assertEquals(1, lists);
        drone.reportState(activity.getString(R.string.mode_not_arm));
        // One state report gives one row, so it reaches the single live list.
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.msg_list)).getAdapter().getItemCount());
        SensorManager sensors = (SensorManager) app.getSystemService(SensorManager.class);
        // The resumed activity itself must be registered as a sensor listener.
        assertTrue(shadowOf(sensors).hasListener(activity));
    }

    @Test
    public void radarAndSwitchButtonTakeTurns() {
        WelleNixActionActivity activity = startActionScreen();
        View radar = activity.findViewById(R.id.radar_rl);
        View small = activity.findViewById(R.id.small_container);
        View switchMode = activity.findViewById(R.id.switch_mode);

        // On the action screen the switch button opens the radar and hides both the small view and
        // itself; the radar indicator closes the radar and restores both.
        switchMode.performClick();
        assertEquals(View.VISIBLE, radar.getVisibility());
        assertEquals(View.GONE, small.getVisibility());
        assertEquals(View.GONE, switchMode.getVisibility());

        activity.findViewById(R.id.radar_indicator).performClick();
        assertEquals(View.GONE, radar.getVisibility());
        assertEquals(View.VISIBLE, small.getVisibility());
        assertEquals(View.VISIBLE, switchMode.getVisibility());
    }

    @Test
    public void preArmStatesShowTheirDetailsOnce() {
        WelleNixActionActivity activity = startActionScreen();
        RecyclerView messages = activity.findViewById(R.id.msg_list);
        // The message list stays hidden until a message arrives.
        assertEquals(View.GONE, messages.getVisibility());

        // Four reports, two of them the same text in different case, leave two rows.
        drone.reportState(activity.getString(R.string.prearm_comp_hel).toUpperCase());
        drone.reportState(activity.getString(R.string.prearm_comp_hel));
        drone.reportState(activity.getString(R.string.ready_take_off));
        drone.reportState(activity.getString(R.string.fence_beginner_mode));
        idle(0);
        assertEquals(View.VISIBLE, messages.getVisibility());
        assertEquals(2, messages.getAdapter().getItemCount());

        // Closing the fence removes one of the two rows immediately.
        drone.setFenceClosed(true);
        assertEquals(1, messages.getAdapter().getItemCount());

        // The list is measured and laid out by hand so that it has a child view to click; tapping
        // the last row empties the list and hides it.
        messages.measure(0, 0);
        messages.layout(0, 0, 800, 400);
        messages.getChildAt(0).performClick();
        assertEquals(0, messages.getAdapter().getItemCount());
        assertEquals(View.GONE, messages.getVisibility());
    }

    @Test
    public void compassReadingTurnsNorthAndRadar() {
        WelleNixActionActivity activity = startActionScreen();
        SensorManager sensors = (SensorManager) app.getSystemService(SensorManager.class);
        // Sets the heading the link will answer with, before the compass reading arrives.
        drone.turnTo(370);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION))
                .setValues(new float[]{30f, 0f, 0f}).build());
        // Only the presence of an animation on the north indicator is checked.
        assertNotNull(activity.findViewById(R.id.drone_north_iv).getAnimation());
        // the heading request is answered with 370 degrees: 10 plus the offset -(30 + 90)
        assertEquals(-110f, activity.findViewById(R.id.radar_indicator).getRotation(), 0.001f);
    }

    /**
     * Records the last ExitEvent posted on the default bus; onExit is public, as EventBus
     * subscriber methods must be.
     */
    public static class ExitListener {
        ExitEvent exit;

        @Subscribe
        public void onExit(ExitEvent event) {
            exit = event;
        }
    }

    @Test
    public void secondBackPressWithinTwoSecondsExits() {
        WelleNixActionActivity activity = startActionScreen();
        ExitListener listener = new ExitListener();
        EventBus.getDefault().register(listener);
        // The first back press only shows the warning toast and posts no ExitEvent.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.warning_back), ShadowToast.getTextOfLatestToast());
        assertEquals(null, listener.exit);

        // System.exit would end the test JVM, so this SecurityManager turns the exit into a
        // SecurityException carrying the status. checkPermission is left empty so that every other
        // check passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The second press comes at once, well inside the two-second window, and must call
            // System.exit(0).
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            fail("the process should end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally, so later tests run without the manager.
            System.setSecurityManager(null);
        }
        // The ExitEvent must be posted before System.exit, because the exception ends onKeyDown at
        // the exit call.
        assertTrue(listener.exit.isExit());
    }
}
