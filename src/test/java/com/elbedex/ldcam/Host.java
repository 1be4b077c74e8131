package com.elbedex.ldcam;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.elbedex.ldcam.activity.MainActivity;
import com.elbedex.ldcam.utils.FragmentFactory;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.libvlc.EventHandler;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import camera.WifiCamera;

/** The phone's part in tests and in the start: its Wi-Fi, its main looper and a finger. */
public final class Host {

    private Host() {
    }

    /**
     * Starts the camera stand-in on a card folder and clears what the app keeps in statics, which
     * outlive a test in Robolectric's sandbox.
     */
    public static WifiCamera camera(File card, long capacity, boolean inserted) throws IOException {
        MainActivity.currentMode = 1;
        MainActivity.isNeedRefresh = false;
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(FragmentFactory.class, "mFragments", new SparseArray<>());
        ReflectionHelpers.setStaticField(EventHandler.class, "sInstance", null);
        ReflectionHelpers.setStaticField(Glide.class, "glide", null);
        ReflectionHelpers.setStaticField(DiskLruCacheWrapper.class, "wrapper", null);
        WifiCamera camera = new WifiCamera(card, capacity, inserted);
        camera.start();
        return camera;
    }

    /** Joins (or leaves) a Wi-Fi network whose DHCP server is at the given IPv4 address. */
    public static void wifi(boolean connected, String dhcpServer) {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        String[] parts = dhcpServer.split("\\.");
        for (int i = 3; i >= 0; i--) {
            dhcp.serverAddress = (dhcp.serverAddress << 8) | Integer.parseInt(parts[i]);
        }
        shadowOf(wifi).setDhcpInfo(dhcp);
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected
                        ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Off the air there is no active network at all, not a disconnected one.
        shadowOf(cm).setActiveNetworkInfo(connected ? info : null);
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, info);
        // Sticky, so a receiver registered after this call still gets the last state.
        context.sendStickyBroadcast(intent);
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, its clock keeping pace with the real one, until the condition holds
     * (replies from the camera come in on it).
     */
    public static void until(BooleanSupplier condition) {
        // The 10 s limit is on the wall clock, since the looper's clock only moves when this loop
        // moves it.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper clock moves 10 ms and the thread then sleeps 10 ms, so timers on the main
            // looper and the camera's threads advance together.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A click as a finger gives it. xUtils drops a click within 300 ms of the last one on a clock
     * that Robolectric runs, kept in a static that outlives a test; a finger is never that quick.
     */
    public static void click(View view) {
        // Cleared before every click, because the static keeps the previous test's clicks as well.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(Host.class.getClassLoader(),
                "org.xutils.view.EventListenerManager$DynamicHandler"), "lastClickTime", 0L);
        view.performClick();
        idle();
    }

    /**
     * The camera answers what the action sends it, then goes off the air with the given number of
     * requests that those answers lead to still unanswered, so the app sees them fail. The test
     * holds the camera's lock meanwhile and runs the main looper only while it holds it.
     */
    public static void dropAfter(WifiCamera camera, int answered, int next, Runnable action) {
        int logged = camera.log().size();
        // While the test holds the lock, the camera's threads block on it, and held() counts them.
        // Once `answered` are waiting, the lock is let go so they answer.
        synchronized (camera) {
            action.run();
            until(() -> held(camera) == answered);
        }
        // The answers are logged on the camera's threads, so the test waits for their log lines
        // before it takes the lock again.
        while (camera.log().size() < logged + answered) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        synchronized (camera) {
            // The camera stops while the next requests are still blocked, so they never get an
            // answer.
            until(() -> held(camera) == next);
            camera.stop();
        }
    }

    /** Camera threads waiting for its lock. */
    private static long held(WifiCamera camera) {
        // This counts any blocked thread with a WifiCamera frame on its stack, whatever lock it
        // waits for.
        return Thread.getAllStackTraces().entrySet().stream()
                .filter(thread -> thread.getKey().getState() == Thread.State.BLOCKED && Arrays.stream(thread.getValue())
                        .anyMatch(frame -> frame.getClassName().equals(WifiCamera.class.getName())))
                .count();
    }

    /** A tap at a point of the view, as touch events. */
    public static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        // The up event comes 50 ms after the down event at the same point, so it reads as a tap,
        // not a move.
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        idle();
    }
}
