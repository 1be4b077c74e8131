/*
 * Launches the launcher activity under Robolectric against a WifiCamera that serves a temporary
 * folder. It passes the camera's address to Host.wifi, then waits for at least four camera
 * requests and for the progress view to be GONE. It prints the banner state, whether the shoot
 * button is clickable, and every line of the camera's request log. It makes no assertions, so it
 * shows what startup did rather than checking it.
 */
package com.elbedex.ldcam;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import camera.WifiCamera;

/**
 * The app's start on its host: the camera stand-in on 127.0.0.1, the phone joining its Wi-Fi,
 * and the launcher activity of the manifest. Run it with the command in the README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Rule
    public TemporaryFolder card = new TemporaryFolder();

    @Test
    public void start() throws Exception {
        // 4L << 30 is 4 × 2^30, which is 4294967296.
        WifiCamera camera = Host.camera(card.getRoot(), 4L << 30, true);
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The launch intent's component names the class, which is loaded and narrowed to
            // Activity so Robolectric can build it with that same intent.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            Host.wifi(true, System.getProperty("ldcam.camera.ip", "127.0.0.1"));
            // The banner is fetched before the waits but only read after them.
            View banner = activity.findViewById(R.id.main_no_connect);
            Host.until(() -> camera.log().size() >= 4);
            Host.until(() -> activity.findViewById(R.id.main_progress).getVisibility() == View.GONE);
            View shoot = activity.findViewById(R.id.main_shoot);
            System.out.println("App started: " + activity.getClass().getName() + ", camera banner "
                    + (banner.getVisibility() == View.VISIBLE ? "shown (not connected)" : "hidden (connected)")
                    + ", shoot button " + (shoot.isClickable() ? "enabled" : "dimmed"));
            System.out.println("Camera stand-in request log:");
            for (String line : camera.log()) {
                System.out.println("  " + line);
            }
        } finally {
            // finally stops the camera even when the launch or a wait throws.
            camera.stop();
        }
    }
}
