package com.elbedex.ldcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbedex.ldcam.activity.FileActivity;
import com.elbedex.ldcam.activity.MainActivity;
import com.elbedex.ldcam.activity.SettingActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.videolan.libvlc.LibVLC;

import java.io.File;
import java.time.Duration;
import java.util.List;

import camera.WifiCamera;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder card = new TemporaryFolder();
    /**
     * Reassigned by a test that stops the camera partway, so tearDown always finds the one
     * currently running.
     */
    private WifiCamera camera;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @After
    public void tearDown() {
        camera.stop();
    }

    /**
     * The camera comes first because Host.camera clears statics that the activity would otherwise
     * inherit from an earlier test; setup takes the activity through create, start and resume.
     */
    private void start(long capacity, boolean inserted) throws Exception {
        camera = Host.camera(card.getRoot(), capacity, inserted);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Waits for the single cmd=3024 line and the hidden progress bar, the state most tests start
     * from.
     */
    private void connect(long capacity, boolean inserted) throws Exception {
        start(capacity, inserted);
        Host.wifi(true, "127.0.0.1");
        Host.until(() -> count("cmd=3024") == 1 && view(R.id.main_progress).getVisibility() == View.GONE);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Matching by prefix, "cmd=3001" counts every 3001 line whatever its parameter or status.
     */
    private long count(String prefix) {
        return camera.log().stream().filter(line -> line.startsWith(prefix)).count();
    }

    /**
     * Unlike List.indexOf, which needs the whole line, this finds the first line that starts with
     * the prefix, or returns -1; it is used for lines whose str= part carries changing text.
     */
    private static int indexOf(List<String> log, String prefix) {
        for (int i = 0; i < log.size(); i++) {
            if (log.get(i).startsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A control counts as enabled only when it is clickable and fully opaque, so a dimmed but
     * clickable one fails.
     */
    private boolean enabled(int id) {
        return view(id).isClickable() && view(id).getAlpha() == 1f;
    }

    private int shootImage() {
        // The shadow records which resource the drawable came from, telling the record image from
        // the take_photo image.
        return shadowOf(((ImageView) view(R.id.main_shoot)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The test uses the hidden progress bar as its sign that the last reply has been handled.
     */
    private void waitForControls() {
        Host.until(() -> view(R.id.main_progress).getVisibility() == View.GONE);
    }

    @Test
    public void connectingSendsModeClockAndCardCheckAndEnablesControls() throws Exception {
        connect(4L << 30, true);
        // connect waits only for cmd=3024, and the cmd=3005 line can arrive after it, so it is
        // awaited before the log is read.
        Host.until(() -> count("cmd=3005") == 1);
        List<String> log = camera.log();
        // Exactly four requests, in the order asserted below: 3001 before 3024, and 3006 before
        // 3005.
        assertEquals(4, log.size());
        assertTrue(log.indexOf("cmd=3001 par=1 status=0") < log.indexOf("cmd=3024 status=0"));
        int time = indexOf(log, "cmd=3006 str=");
        // time >= 0 also proves that the 3006 line was sent at all.
        assertTrue(time >= 0 && time < indexOf(log, "cmd=3005 str="));
        assertEquals(View.GONE, view(R.id.main_no_connect).getVisibility());
        assertTrue(enabled(R.id.main_shoot) && enabled(R.id.main_setting) && enabled(R.id.main_changeMode));

        Host.wifi(false, "0.0.0.0");
        assertEquals(View.VISIBLE, view(R.id.main_no_connect).getVisibility());
        assertFalse(enabled(R.id.main_shoot) || enabled(R.id.main_setting) || enabled(R.id.main_changeMode));

        Host.wifi(true, "192.168.0.1");
        assertEquals(View.VISIBLE, view(R.id.main_no_connect).getVisibility());
        assertFalse(enabled(R.id.main_shoot));
    }

    @Test
    public void aCardCheckThatFailsStillEnablesTheControls() throws Exception {
        start(4L << 30, true);
        // The camera answers the two requests the join sends, then goes off the air with two
        // follow-up requests unanswered, so the card check fails; the controls must still be
        // enabled afterwards.
        Host.dropAfter(camera, 2, 2, () -> Host.wifi(true, "127.0.0.1"));
        waitForControls();
        assertTrue(enabled(R.id.main_setting) && enabled(R.id.main_changeMode));
    }

    @Test
    public void withoutCardTheShootButtonIsDimmed() throws Exception {
        connect(4L << 30, false);
        assertEquals(activity.getString(R.string.no_sdcard), ShadowToast.getTextOfLatestToast());
        assertFalse(enabled(R.id.main_shoot));
        assertTrue(enabled(R.id.main_setting));
    }

    @Test
    public void onlyTheFirstModeChangeAfterConnectingChecksTheCard() throws Exception {
        connect(4L << 30, true);
        // The refresh sends a second 3001 but no further 3024; only a fresh connection, below,
        // brings the count to two.
        Host.click(view(R.id.main_refresh));
        Host.until(() -> count("cmd=3001") == 2);
        waitForControls();
        assertEquals(1, count("cmd=3024"));

        Host.wifi(false, "0.0.0.0");
        Host.wifi(true, "127.0.0.1");
        Host.until(() -> count("cmd=3024") == 2);
    }

    @Test
    public void photoModeTakesAPhoto() throws Exception {
        connect(4L << 30, true);
        // Host.camera set currentMode to 1, so this click should send 3001 par=0 and switch the
        // shoot image to take_photo.
        Host.click(view(R.id.main_changeMode));
        Host.until(() -> count("cmd=3001 par=0 status=0") == 1);
        waitForControls();
        assertEquals(R.drawable.take_photo, shootImage());

        Host.click(view(R.id.main_shoot));
        Host.until(() -> count("cmd=1001 status=0") == 1);
        waitForControls();
        assertTrue(enabled(R.id.main_shoot) && enabled(R.id.main_mediaLib));
        assertEquals(3, new File(card.getRoot(), "CARDV/PHOTO").list().length);
    }

    @Test
    public void recordingShowsTheTimerUntilStopped() throws Exception {
        connect(4L << 30, true);
        // The record image shows because the test starts in mode 1.
        assertEquals(R.drawable.record, shootImage());
        Host.click(view(R.id.main_shoot));
        Host.until(() -> count("cmd=2001 par=1 status=0") == 1);
        TextView time = (TextView) view(R.id.main_record_time);
        // Host.until advances the looper 10 ms per turn at about the real pace, so the timer
        // reaches 00:00:01 after roughly a second.
        Host.until(() -> "00:00:01".equals(time.getText().toString()));
        assertEquals(View.VISIBLE, view(R.id.main_record_bg).getVisibility());
        assertFalse(enabled(R.id.main_setting));

        Host.click(view(R.id.main_shoot));
        Host.until(() -> count("cmd=2001 par=0 status=0") == 1);
        Host.until(() -> view(R.id.main_record_bg).getVisibility() == View.GONE);
        assertEquals(3, new File(card.getRoot(), "CARDV/MOVIE").list().length);
    }

    @Test
    public void stoppingARecordingStopsTheTimerBeforeTheReply() throws Exception {
        connect(4L << 30, true);
        Host.click(view(R.id.main_shoot));
        TextView time = (TextView) view(R.id.main_record_time);
        Host.until(() -> "00:00:01".equals(time.getText().toString()));
        // With the camera stopped, the stop request gets no reply; three seconds of looper time
        // then show that the click itself froze the timer.
        camera.stop();
        Host.click(view(R.id.main_shoot));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:00:01", time.getText().toString());
        // A new camera, so that tearDown has a running one to stop.
        camera = Host.camera(card.getRoot(), 4L << 30, true);
    }

    @Test
    public void aFullCardRefusesPhotoAndRecording() throws Exception {
        // Capacity 0 makes the camera answer status -11; the app must show the no-space toast and
        // keep the recording overlay hidden.
        connect(0, true);
        Host.click(view(R.id.main_shoot));
        Host.until(() -> count("cmd=2001 par=1 status=-11") == 1);
        waitForControls();
        assertEquals(activity.getString(R.string.sdcard_no_more_space), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(R.id.main_record_bg).getVisibility());

        // Cleared so the check after the photo attempt sees only a toast raised by that attempt.
        ShadowToast.reset();
        Host.click(view(R.id.main_changeMode));
        Host.until(() -> count("cmd=3001 par=0") == 1);
        waitForControls();
        Host.click(view(R.id.main_shoot));
        Host.until(() -> count("cmd=1001 status=-11") == 1);
        waitForControls();
        assertEquals(activity.getString(R.string.sdcard_no_more_space), ShadowToast.getTextOfLatestToast());
    }

    /** The phone gives the live view a surface to draw on; Robolectric's own has none. */
    @Implements(SurfaceView.class)
    public static class ShadowPhoneSurfaceView extends ShadowSurfaceView {
        /**
         * The holder returns one Surface made through Surface's no-argument constructor by
         * reflection, so the player has a surface to attach to.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = ReflectionHelpers.callConstructor(Surface.class);

            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    private static boolean playing(String location) {
        LibVLC vlc = LibVLC.getInstance();
        // Checks the shared LibVLC instance: it must be playing, and the first media in its list
        // must have this location.
        return vlc.isPlaying() && vlc.getMediaList().getMedia(0).getLocation().equals(location);
    }

    @Test
    @Config(shadows = ShadowPhoneSurfaceView.class)
    public void liveViewFollowsTheModeAndTheScreen() throws Exception {
        connect(4L << 30, true);
        // Video mode plays the RTSP address; after the mode change below the HTTP stream on port
        // 8192 takes over.
        assertTrue(playing("rtsp://127.0.0.1:554/xxx.mov"));
        Host.click(view(R.id.main_changeMode));
        Host.until(() -> playing("http://127.0.0.1:8192"));
        waitForControls();
        Host.click(view(R.id.main_refresh));
        Host.until(() -> count("cmd=3001 par=0") == 2);

        // The first tap hides the title and bottom bars, and the second brings the bottom bar
        // back.
        Host.click(view(R.id.main_liveView));
        assertEquals(View.GONE, view(R.id.main_title).getVisibility());
        assertEquals(View.GONE, view(R.id.main_bottom).getVisibility());
        Host.click(view(R.id.main_liveView));
        assertEquals(View.VISIBLE, view(R.id.main_bottom).getVisibility());

        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        assertEquals(height, view(R.id.main_liveView).getLayoutParams().height);
        // The width is height / 3 * 4 with the integer division first: a height of 320 gives 106 ×
        // 4 = 424, not 426.
        assertEquals(height / 3 * 4, view(R.id.main_liveView).getLayoutParams().width);
    }

    @Test
    public void settingAndMediaLibraryButtonsOpenTheirScreens() throws Exception {
        connect(4L << 30, true);
        Host.click(view(R.id.main_setting));
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Host.click(view(R.id.main_mediaLib));
        assertEquals(FileActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Going through pause, stop, restart, start and resume sends a second 3001 request.
        controller.pause().stop().restart().start().resume();
        Host.until(() -> count("cmd=3001") == 2);
    }
}
