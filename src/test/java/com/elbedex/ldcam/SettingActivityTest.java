package com.elbedex.ldcam;

import static com.elbedex.ldcam.activity.SettingActivity.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.preference.Preference;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.elbedex.ldcam.activity.MainActivity;
import com.elbedex.ldcam.activity.SettingActivity;
import com.elbedex.ldcam.utils.StringUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import camera.WifiCamera;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * 1 << 20 is 1,048,576 bytes; the format test expects an empty card to show "1.0 MB" free.
     */
    private static final int CAPACITY = 1 << 20;

    @Rule
    public TemporaryFolder card = new TemporaryFolder();
    private WifiCamera camera;
    private SettingActivity activity;

    @Before
    public void setUp() throws Exception {
        camera = Host.camera(card.getRoot(), CAPACITY, true);
    }

    @After
    public void tearDown() {
        camera.stop();
    }

    private void open(int mode) {
        MainActivity.currentMode = mode;
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // MOVIE_SIZE is absent in some modes, and the last clause then stops its summary from
        // being awaited.
        Host.until(() -> summary(FREE_SPACE) != null && summary(FW_VERSION) != null
                && summary(WIFI_NAME) != null && summary(AUTO_POWER_OFF) != null
                && (pref(MOVIE_SIZE) == null || summary(MOVIE_SIZE) != null));
    }

    /**
     * Suppresses the warning for the activity's deprecated findPreference.
     */
    @SuppressWarnings("deprecation")
    private Preference pref(String key) {
        return activity.findPreference(key);
    }

    private String summary(String key) {
        Preference preference = pref(key);
        return preference == null || preference.getSummary() == null ? null : preference.getSummary().toString();
    }

    private void change(Preference preference, Object value) {
        // Calling the listener directly, rather than going through the preference, leaves the
        // result to whatever the listener does with the value.
        preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
    }

    private void click(String key) {
        pref(key).getOnPreferenceClickListener().onPreferenceClick(pref(key));
        Host.idle();
    }

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private long count(String prefix) {
        return camera.log().stream().filter(line -> line.startsWith(prefix)).count();
    }

    private void toast(int resId) {
        Host.until(() -> activity.getString(resId).equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /**
     * Sums the file sizes in the two card folders; a folder that does not exist makes listFiles
     * return null and adds zero.
     */
    private long used() {
        long used = 0;
        for (String folder : new String[]{"CARDV/PHOTO", "CARDV/MOVIE"}) {
            File[] files = new File(card.getRoot(), folder).listFiles();
            for (File file : files == null ? new File[0] : files) {
                used += file.length();
            }
        }
        return used;
    }

    @Test
    public void openingShowsEverySettingOfTheCurrentMode() {
        open(1);
        // Opening must send each of these five requests exactly once.
        for (String cmd : new String[]{"cmd=3014", "cmd=3030", "cmd=3012", "cmd=3029", "cmd=3017"}) {
            assertEquals(cmd, 1, count(cmd));
        }
        assertEquals("1 minute", summary(MOVIE_CYCLIC));
        assertEquals("0", summary(MOVIE_EV));
        assertEquals("Normal", summary(SHARPNESS));
        assertEquals("On", summary(MOVIE_AUDIO));
        assertEquals("1080P 30fps", summary(MOVIE_SIZE));
        assertEquals("STANDIN-1.0", summary(FW_VERSION));
        assertEquals("CAMERA-0001", summary(WIFI_NAME));
        assertEquals("12345678", summary(WIFI_PASSWORD));
        // Free space is the capacity minus the bytes in the card folders, formatted as the app
        // formats it.
        assertEquals(StringUtils.convertFileSize(CAPACITY - used()), summary(FREE_SPACE));
        assertEquals("1.0", summary(APP_VERSION));
        // In mode 1 the video category is shown and the photo category and slow motion are not; in
        // mode 0, below, the video category is gone.
        assertNotNull(pref(VIDEO_CATEGORY));
        assertNull(pref(PHOTO_CATEGORY));
        assertNull(pref(SLOW_MOTION));

        // Builds a second activity, this time in mode 0.
        open(0);
        assertNull(pref(VIDEO_CATEGORY));
        assertEquals("12M (4032x3024)", summary(PHOTO_SIZE));
    }

    @Test
    public void aSettingOutOfRangeShowsTheFirstEntryAndAnUnreportedOneIsHidden() {
        open(1);
        Map<Integer, Integer> map = new HashMap<>();
        // Only three settings are reported. 2003's value 9 gets the first entry, "Off". Settings
        // missing from the map, such as audio and language, lose their preferences, and the common
        // category goes with them.
        map.put(2002, 1);
        map.put(2003, 9);
        map.put(2004, 1);
        activity.getAllConfig(map);
        assertEquals("Off", summary(MOVIE_CYCLIC));
        assertEquals("On", summary(MOVIE_HDR));
        assertNull(pref(MOVIE_AUDIO));
        assertNull(pref(LANGUAGE));
        assertNull(pref(COMMON_CATEGORY));
    }

    @Test
    public void changingAListSettingSendsItsIndex() {
        open(1);
        // The value "3" goes out as par=3 and shows as "5 minutes"; the language change, below, is
        // refused with status -1 and a failure toast.
        change(pref(MOVIE_CYCLIC), "3");
        Host.until(() -> count("cmd=2003 par=3 status=0") == 1);
        toast(R.string.set_success);
        assertEquals("5 minutes", summary(MOVIE_CYCLIC));

        change(pref(LANGUAGE), "4");
        Host.until(() -> count("cmd=3008 par=4 status=-1") == 1);
        toast(R.string.set_failed);

        // A fresh activity reads the settings from the camera again and still shows "5 minutes".
        open(1);
        assertEquals("5 minutes", summary(MOVIE_CYCLIC));
    }

    @Test
    public void slowMotionRereadsEverySettingAndOthersDoNot() {
        open(1);
        // The EV change alone adds no second 3014 request.
        change(pref(MOVIE_EV), "0");
        toast(R.string.set_success);
        // The slow-motion preference is read from a private field by reflection.
        change((Preference) ReflectionHelpers.getField(activity, "mSlowMotionPreference"), "1");
        // After this change 3014 is sent again, and the EV summary becomes "+2.0".
        Host.until(() -> count("cmd=8002 par=1 status=0") == 1 && count("cmd=3014") == 2);
        assertEquals("+2.0", summary(MOVIE_EV));
    }

    @Test
    public void videoSizeListsTheCameraResolutionsAndSendsTheChosenIndex() {
        open(1);
        // Calls the presenter's private getVideoResolution, then waits for the second 3030 request
        // and for its progress dialog to close.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(activity, "mPresenter"), "getVideoResolution");
        Host.until(() -> count("cmd=3030") == 2 && !ShadowDialog.getLatestDialog().isShowing());
        click(MOVIE_SIZE);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("720P 120fps", list.getAdapter().getItem(2));
        // Position 2 in the list goes out as par=4, so the index sent comes from the camera's
        // resolution list, not from the row position.
        list.performItemClick(null, 2, 2);
        Host.until(() -> count("cmd=2002 par=4 status=0") == 1);
        assertEquals("720P 120fps", summary(MOVIE_SIZE));
        // Choosing a size also sets MainActivity.isNeedRefresh.
        assertTrue(MainActivity.isNeedRefresh);
    }

    @Test
    public void wifiNameAndPasswordAreSentAsText() {
        open(1);
        change(pref(WIFI_NAME), "Trail cam");
        // Text goes out as str= exactly as typed, the space and the ampersand included.
        Host.until(() -> count("cmd=3003 str=Trail cam status=0") == 1);
        change(pref(WIFI_PASSWORD), "s3cret&go");
        Host.until(() -> count("cmd=3004 str=s3cret&go status=0") == 1);
        assertEquals("Trail cam", summary(WIFI_NAME));
        assertEquals("s3cret&go", summary(WIFI_PASSWORD));
    }

    @Test
    public void clearCacheEmptiesTheImageCacheAndFormatTheCard() throws Exception {
        open(1);
        // A file placed in Glide's photo cache folder; clearing the cache must delete it and send
        // 3010 par=0, while used() > 0 shows the card's files are kept.
        File cached = new File(Glide.getPhotoCacheDir(activity), "cached.0");
        assertTrue(cached.createNewFile());
        click(CLEAR_CACHE);
        Host.until(() -> count("cmd=3010 par=0 status=0") == 1 && !cached.exists());
        assertTrue(used() > 0);

        click(FORMAT);
        confirm();
        // Formatting needs the confirmation tap. It then sends 3010 par=1, a third 3017 request
        // appears, the free space returns to the full 1.0 MB, and the card folders end up empty.
        Host.until(() -> count("cmd=3010 par=1 status=0") == 1 && count("cmd=3017") == 3);
        Host.until(() -> "1.0 MB".equals(summary(FREE_SPACE)));
        assertEquals(0, used());
    }

    @Test
    public void restoringDefaultsReloadsEverySummary() {
        open(1);
        change(pref(MOVIE_CYCLIC), "3");
        toast(R.string.set_success);
        click(DEFAULT_SETTING);
        confirm();
        // Restoring defaults needs the confirmation tap. It then sends 3011, reads the settings
        // again with a second 3014, and returns the cyclic summary to "1 minute".
        Host.until(() -> count("cmd=3011 status=0") == 1 && "1 minute".equals(summary(MOVIE_CYCLIC)));
        assertEquals(2, count("cmd=3014"));
    }

    @Test
    public void aResetWhoseReloadFailsSaysSo() {
        open(1);
        click(DEFAULT_SETTING);
        // The camera answers the reset and then goes off the air with the follow-up reload
        // unanswered; the app must show the failure toast and close its dialog.
        Host.dropAfter(camera, 1, 1, this::confirm);
        toast(R.string.set_failed);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
