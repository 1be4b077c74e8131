/*
 * Tests FileBrowseActivity, the pager that opens when a FileActivity row is tapped, and the
 * VideoPlayActivity it starts. Each test builds a library with FileActivityTest.open, taps a row,
 * and builds the next activity from the intent Robolectric recorded. Helpers read the "n/total"
 * counter, find the pager's current page and confirm the latest dialog. The checks cover the
 * per-type page views, the info list, deletion on camera and on phone, sharing a phone file, and
 * playback controls.
 */
package com.elbedex.ldcam;

import static com.elbedex.ldcam.FileActivityTest.row;
import static com.elbedex.ldcam.FileActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elbedex.ldcam.activity.FileActivity;
import com.elbedex.ldcam.activity.FileBrowseActivity;
import com.elbedex.ldcam.activity.VideoPlayActivity;
import com.elbedex.ldcam.interfaces.Constants;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;

import camera.WifiCamera;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class FileBrowseActivityTest {

    @Rule
    public TemporaryFolder card = new TemporaryFolder();
    private WifiCamera camera;
    private List<File> files;
    private FileBrowseActivity browser;

    @Before
    public void setUp() throws Exception {
        camera = Host.camera(card.getRoot(), 4L << 30, true);
        files = FileActivityTest.cardFiles(card.getRoot());
    }

    @After
    public void tearDown() {
        camera.stop();
    }

    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // The next started intent must target the expected class; the activity is then built from
        // that same intent, so it receives the extras the app sent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Taps a row of a media library list and opens the browser it starts. */
    private void browse(FileActivity library, int listId, int position) {
        RecyclerView rv = (RecyclerView) library.findViewById(listId);
        // Waits until the row exists before tapping it.
        Host.until(() -> rv.getChildCount() > position);
        tap(rv, row(rv, position));
        browser = next(library, FileBrowseActivity.class).get();
    }

    private FileActivity phoneLibrary(File... downloaded) throws Exception {
        FileActivity library = FileActivityTest.open(downloaded).get();
        // file_source switches the library to the phone list before a row is browsed.
        Host.click(library.findViewById(R.id.file_source));
        return library;
    }

    private View view(int id) {
        return browser.findViewById(id);
    }

    private String counter() {
        return ((TextView) view(R.id.file_browse_num)).getText().toString();
    }

    /** The pager's page for its current item. */
    private View page() {
        ViewPager vp = (ViewPager) view(R.id.file_browse_vp);
        Host.until(() -> vp.getChildCount() > 0);
        for (int i = 0; i < vp.getChildCount(); i++) {
            View child = vp.getChildAt(i);
            // ViewPager also keeps neighbouring pages as children, so the current page is picked
            // by its LayoutParams position field, which is read by reflection because it is not
            // public.
            if ((int) ReflectionHelpers.getField(child.getLayoutParams(), "position") == vp.getCurrentItem()) {
                return child;
            }
        }
        throw new AssertionError("no current page");
    }

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    @Test
    public void aTappedRowOpensTheBrowserAtThatFile() throws Exception {
        browse(FileActivityTest.open().get(), R.id.camera_file_rv, 1);
        // Row 1 of 4 opens as "2/4", so the counter is one-based.
        assertEquals("2/4", counter());
        // Share is hidden for camera files.
        assertEquals(View.GONE, view(R.id.file_browse_share).getVisibility());
        // The video page shows a play button over a thumbnail and no full image.
        assertEquals(View.VISIBLE, page().findViewById(R.id.file_browse_play).getVisibility());
        assertEquals(View.VISIBLE, page().findViewById(R.id.file_browse_thumb).getVisibility());
        assertEquals(View.GONE, page().findViewById(R.id.file_browse_img).getVisibility());

        ((ViewPager) view(R.id.file_browse_vp)).setCurrentItem(2);
        assertEquals("3/4", counter());
        // The page at index 2 is the PHOTO, so it shows the image, loaded from /CARDV/PHOTO.
        View photo = page().findViewById(R.id.file_browse_img);
        assertEquals(View.VISIBLE, photo.getVisibility());
        Host.until(() -> camera.log().contains("GET /CARDV/PHOTO/" + files.get(2).getName() + " status=200"));
        // One tap on the photo hides the title and bottom bars; a second tap shows the title
        // again.
        Host.click(photo);
        assertEquals(View.GONE, view(R.id.file_browse_title).getVisibility());
        assertEquals(View.GONE, view(R.id.file_browse_bottom).getVisibility());
        Host.click(photo);
        assertEquals(View.VISIBLE, view(R.id.file_browse_title).getVisibility());
    }

    @Test
    public void infoShowsNameDateAndSize() throws Exception {
        browse(FileActivityTest.open().get(), R.id.camera_file_rv, 0);
        Host.click(view(R.id.file_browse_info));
        ListAdapter items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        assertEquals("Name\n" + files.get(0).getName(), items.getItem(0));
        assertEquals(String.format("Date\n%tY/%<tm/%<td %<tH:%<tM:%<tS", files.get(0).lastModified()), items.getItem(1));
        // "12.0 KB" means files.get(0) is 12288 bytes: 12288 / 1024 = 12.0.
        assertEquals("Size\n12.0 KB", items.getItem(2));
    }

    @Test
    public void deletingRemovesTheFileThereAndFromTheList() throws Exception {
        ActivityController<FileActivity> cameraFiles = FileActivityTest.open();
        FileActivity library = cameraFiles.get();
        browse(library, R.id.camera_file_rv, 0);
        Host.click(view(R.id.file_browse_delete));
        confirm();
        // The delete request names the card path with backslashes, as A:\CARDV\MOVIE\ followed by
        // the file name.
        Host.until(() -> camera.log().contains("cmd=4003 str=A:\\CARDV\\MOVIE\\" + files.get(0).getName() + " status=0"));
        assertFalse(files.get(0).exists());
        // After page 1 of 4 is deleted, the pager stays at the first position and now shows "1/3".
        assertEquals("1/3", counter());
        RecyclerView rv = (RecyclerView) library.findViewById(R.id.camera_file_rv);
        // The library list loses the row as well, going from 4 rows to 3.
        Host.until(() -> rv.getChildCount() == 3);
        cameraFiles.destroy();

        browse(phoneLibrary(files.get(2)), R.id.local_file_rv, 0);
        Host.click(view(R.id.file_browse_delete));
        confirm();
        // Deleting the only phone file empties the download folder, and the browser finishes
        // because no page is left.
        assertEquals(0, new File(Constants.DOWNLOAD_PATH).list().length);
        assertTrue(browser.isFinishing());
    }

    @Test
    public void deletingTheLastPageMovesToTheFileBeforeIt() throws Exception {
        browse(FileActivityTest.open().get(), R.id.camera_file_rv, 3);
        Host.click(view(R.id.file_browse_delete));
        confirm();
        // Row 3 is the last of 4; after it is deleted the pager shows "3/3", and the info list
        // names files.get(2), the file before it.
        assertEquals("3/3", counter());
        Host.click(view(R.id.file_browse_info));
        ListAdapter items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        assertEquals("Name\n" + files.get(2).getName(), items.getItem(0));
    }

    @Test
    public void sharingSendsThePhoneFile() throws Exception {
        browse(phoneLibrary(files.get(2)), R.id.local_file_rv, 0);
        assertEquals(View.VISIBLE, view(R.id.file_browse_share).getVisibility());
        Host.click(view(R.id.file_browse_share));
        Intent chooser = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(new File(Constants.DOWNLOAD_PATH, files.get(2).getName())),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void playOpensThePlayerOnTheVideo() throws Exception {
        browse(FileActivityTest.open().get(), R.id.camera_file_rv, 0);
        Host.click(page().findViewById(R.id.file_browse_play));
        ActivityController<VideoPlayActivity> controller = next(browser, VideoPlayActivity.class);
        VideoPlayActivity player = controller.get();
        PLVideoTextureView video = (PLVideoTextureView) player.findViewById(R.id.video_play_view);
        View title = player.findViewById(R.id.video_play_title);
        assertEquals(files.get(0).getName(), ((TextView) player.findViewById(R.id.video_play_name)).getText().toString());
        assertEquals("http://127.0.0.1/CARDV/MOVIE/" + files.get(0).getName(), ReflectionHelpers.getField(video, "mVideoPath"));
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, player.findViewById(R.id.video_play_buffering_layout).getVisibility());

        Host.click(video);
        assertEquals(View.VISIBLE, title.getVisibility());
        // Four seconds of main-looper time is longer than MediaController's 3000 ms SHOW_TIME, and
        // the title must be gone by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, title.getVisibility());
        Host.click(video);
        assertEquals(View.VISIBLE, title.getVisibility());
        // The controller is expected as the video view's first child, and its only child is the
        // play/pause button.
        View playPause = ((ViewGroup) video.getChildAt(0)).getChildAt(0);
        Host.click(playPause);
        assertFalse(video.isPlaying());
        Host.click(playPause);
        assertTrue(video.isPlaying());

        // Pausing the activity stops playback, and the back button finishes the player.
        controller.pause();
        assertFalse(video.isPlaying());
        Host.click(player.findViewById(R.id.video_play_back));
        assertTrue(player.isFinishing());
    }
}
