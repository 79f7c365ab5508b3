/*
 * A single Robolectric test whose results are printed, not asserted. print walks the view tree
 * depth first. start calls it on the content root after launch, and again on the message list
 * after the report. main wraps JUnitCore so the test can run without a test runner, and turns its
 * result into the process exit status.
 */
package com.wellenix.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cfly.uav_pro.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in its host, Robolectric, as Android does: the manifest's launcher activity,
 * through WelleNixApp. Then the drone stand-in reports a pre-arm state. The screen's views are
 * printed after each step. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    public static void main(String[] args) {
        // The process exit status is 0 when every test passed and 1 otherwise.
        System.exit(JUnitCore.runClasses(AppStart.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws ClassNotFoundException {
        WelleNixApp app = (WelleNixApp) RuntimeEnvironment.getApplication();
        // The package manager's launch intent names the manifest's launcher. Its component
        // supplies the class name that is loaded next, so the test never hardcodes the activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate and resume, and makes the activity visible.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println(app.getClass().getSimpleName() + " started " + activity.getClass().getSimpleName());
        print(activity.findViewById(android.R.id.content), "");
        app.getDroneLink().reportState(app.getString(R.string.prearm_comp_hel));
        System.out.println("The drone reports: " + app.getString(R.string.prearm_comp_hel));
        // Runs the main-looper tasks that fall due within the next second, so anything the report
        // posted reaches the screen before msg_list is printed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        print(activity.findViewById(R.id.msg_list), "");
    }

    private static void print(View view, String indent) {
        // Example: a TextView with id title and text Hi that is not VISIBLE, one level deep,
        // prints as two spaces, then TextView @title "Hi" (hidden).
        String id = view.getId() == View.NO_ID ? "" : " @" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String shown = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + shown);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
