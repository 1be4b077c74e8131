/*
 * Runs FileActivity under Robolectric on a fixed 411 by 891 dp screen against a WifiCamera backed
 * by a temporary folder. It covers the camera list, downloads, the phone list read from
 * Constants.DOWNLOAD_PATH, and multi-select deletion. Each test gets a fresh camera in setUp and
 * stops it in tearDown. open empties the download folder and fills it with the given files before
 * building the activity, so downloads from one test never show in the next. Checks compare the
 * views with the card files and the camera's request log. FileBrowseActivityTest reuses the static
 * helpers cardFiles, open, row and tap.
 */
package com.elbedex.ldcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elbedex.ldcam.activity.FileActivity;
import com.elbedex.ldcam.interfaces.Constants;
import com.elbedex.ldcam.utils.StringUtils;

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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import camera.WifiCamera;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class FileActivityTest {

    @Rule
    public TemporaryFolder card = new TemporaryFolder();
    private WifiCamera camera;
    private FileActivity activity;

    @Before
    public void setUp() throws Exception {
        camera = Host.camera(card.getRoot(), 4L << 30, true);
    }

    @After
    public void tearDown() {
        camera.stop();
    }

    /** The camera's files, newest first. */
    static List<File> cardFiles(File card) {
        List<File> files = new ArrayList<>();
        for (String folder : new String[]{"CARDV/PHOTO", "CARDV/MOVIE"}) {
            // listFiles gives null for a missing folder, which Arrays.asList rejects, so both
            // folders must exist on the card.
            files.addAll(Arrays.asList(new File(card, folder).listFiles()));
        }
        // Comparing b to a sorts by newest lastModified first, the order the list shows. In these
        // tests index 0 and 1 are MOVIE files and index 2 a PHOTO.
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return files;
    }

    /** Opens the media library on the camera's files; the download folder starts with the given ones. */
    static ActivityController<FileActivity> open(File... downloaded) throws Exception {
        File folder = new File(Constants.DOWNLOAD_PATH);
        folder.mkdirs();
        // Clearing the folder first stops files left by an earlier test from showing as
        // downloaded.
        for (File old : folder.listFiles()) {
            old.delete();
        }
        for (File file : downloaded) {
            // COPY_ATTRIBUTES keeps the card file's modified time on the copy.
            Files.copy(file.toPath(), new File(folder, file.getName()).toPath(), StandardCopyOption.COPY_ATTRIBUTES);
        }
        ActivityController<FileActivity> controller = Robolectric.buildActivity(FileActivity.class).setup();
        RecyclerView rv = (RecyclerView) controller.get().findViewById(R.id.camera_file_rv);
        // The list is ready when the child count equals the adapter's item count, meaning every
        // row is laid out and row() can find each position.
        Host.until(() -> rv.getChildCount() > 0 && rv.getChildCount() == rv.getAdapter().getItemCount());
        return controller;
    }

    static View row(RecyclerView rv, int position) {
        // findViewByPosition returns null for a position that has no laid-out row.
        return rv.getLayoutManager().findViewByPosition(position);
    }

    /** Taps the middle of a view inside a list's row. */
    static void tap(RecyclerView rv, View view) {
        int[] rvAt = new int[2];
        int[] at = new int[2];
        rv.getLocationInWindow(rvAt);
        view.getLocationInWindow(at);
        // The view's window position is converted into the list's own coordinates, and the tap
        // lands on the view's centre.
        Host.tap(rv, at[0] - rvAt[0] + view.getWidth() / 2f, at[1] - rvAt[1] + view.getHeight() / 2f);
    }

    private RecyclerView list(int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    private Fragment fragment(int position) {
        // Fragments are found by their index as a tag: in these tests "0" is the camera list and
        // "1" the phone list.
        return activity.getSupportFragmentManager().findFragmentByTag("" + position);
    }

    private long count(String prefix) {
        // Counts log lines that start with the prefix, for example one cmd=4003 line per deleted
        // file.
        return camera.log().stream().filter(line -> line.startsWith(prefix)).count();
    }

    private AlertDialog deleteDialog() {
        Host.click(activity.findViewById(R.id.file_delete));
        // The cast fails if the delete click opened no AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void cameraFilesAreListedNewestFirstAfterPlaybackMode() throws Exception {
        List<File> files = cardFiles(card.getRoot());
        // files.get(1) is placed in the download folder first, so row 1's download icon is
        // selected and row 0's is not.
        activity = open(files.get(1)).get();
        List<String> log = camera.log();
        // The cmd=3001 par=2 request must be logged before the cmd=3015 request.
        assertTrue(log.indexOf("cmd=3001 par=2 status=0") < log.indexOf("cmd=3015 status=0"));
        RecyclerView rv = list(R.id.camera_file_rv);
        for (int i = 0; i < 4; i++) {
            assertEquals(files.get(i).getName(), text(row(rv, i), R.id.camera_file_name));
        }
        // Both texts come from the card file itself: the byte count goes through convertFileSize,
        // and the date is lastModified as yyyy/MM/dd HH:mm:ss, where %< reuses the one argument.
        assertEquals(StringUtils.convertFileSize(files.get(0).length()), text(row(rv, 0), R.id.camera_file_size));
        assertEquals(String.format("%tY/%<tm/%<td %<tH:%<tM:%<tS", files.get(0).lastModified()),
                text(row(rv, 0), R.id.camera_file_date));
        assertFalse(row(rv, 0).findViewById(R.id.camera_file_download).isSelected());
        assertTrue(row(rv, 1).findViewById(R.id.camera_file_download).isSelected());
        // The newest file, a MOVIE, must be fetched with cmd=4001 and succeed with status 200.
        Host.until(() -> camera.log().contains("GET /CARDV/MOVIE/" + files.get(0).getName() + " cmd=4001 status=200"));

        ((SwipeRefreshLayout.OnRefreshListener) fragment(0)).onRefresh();
        // A refresh on the camera fragment sends a second cmd=3015, taking the count from 1 to 2.
        Host.until(() -> count("cmd=3015") == 2);
    }

    @Test
    public void theDownloadIconFetchesTheFileOnce() throws Exception {
        List<File> files = cardFiles(card.getRoot());
        activity = open().get();
        RecyclerView rv = list(R.id.camera_file_rv);
        tap(rv, row(rv, 0).findViewById(R.id.camera_file_download));
        File saved = new File(Constants.DOWNLOAD_PATH, files.get(0).getName());
        // The icon turns selected only after the saved copy reaches the card file's full length.
        Host.until(() -> saved.length() == files.get(0).length()
                && row(rv, 0).findViewById(R.id.camera_file_download).isSelected());
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification posted must end with download_success as its text.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(activity.getString(R.string.download_success),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        tap(rv, row(rv, 0).findViewById(R.id.camera_file_download));
        // A second tap on a downloaded file only shows the already_download toast; the log still
        // holds exactly one GET for that file.
        assertEquals(activity.getString(R.string.already_download), ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("GET /CARDV/MOVIE/" + files.get(0).getName() + " status"));
    }

    @Test
    public void aDownloadEndingAfterTheLibraryClosesIsStillSaved() throws Exception {
        List<File> files = cardFiles(card.getRoot());
        ActivityController<FileActivity> library = open();
        activity = library.get();
        RecyclerView rv = list(R.id.camera_file_rv);
        // The tap and the library's destruction both happen while this thread holds the camera
        // object's lock, so any camera code that synchronizes on it waits until the activity is
        // gone.
        synchronized (camera) {
            tap(rv, row(rv, 0).findViewById(R.id.camera_file_download));
            library.pause().stop().destroy();
        }
        File saved = new File(Constants.DOWNLOAD_PATH, files.get(0).getName());
        // Passes once the whole file is saved and the main looper has nothing left to run, even
        // though the library was destroyed first.
        Host.until(() -> saved.length() == files.get(0).length() && shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void phoneFilesShowTheDownloadFolderWithVideoDurations() throws Exception {
        List<File> files = cardFiles(card.getRoot());
        File video = new File(Constants.DOWNLOAD_PATH, files.get(0).getName());
        // Robolectric's retriever returns metadata only for registered paths, so only the MOVIE
        // copy gets a duration: 65000 ms shows as "01:05".
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        activity = open(files.get(0), files.get(2)).get();
        // file_source switches to the phone list; the click near the end switches back, hiding
        // fragment 1 and showing fragment 0.
        Host.click(activity.findViewById(R.id.file_source));
        RecyclerView rv = list(R.id.local_file_rv);
        Host.until(() -> rv.getChildCount() == 2);
        assertEquals("01:05", text(row(rv, 0), R.id.local_file_duration));
        // Row 1 is the photo files.get(2), and its duration view is GONE.
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.local_file_duration).getVisibility());

        // A third file copied into the folder only appears after the phone fragment refreshes,
        // taking the rows from 2 to 3.
        Files.copy(files.get(3).toPath(), new File(Constants.DOWNLOAD_PATH, files.get(3).getName()).toPath());
        ((SwipeRefreshLayout.OnRefreshListener) fragment(1)).onRefresh();
        Host.until(() -> rv.getChildCount() == 3);

        Host.click(activity.findViewById(R.id.file_source));
        assertTrue(fragment(1).isHidden());
        assertFalse(fragment(0).isHidden());
    }

    @Test
    public void multiSelectDeletesTheChosenFiles() throws Exception {
        List<File> files = cardFiles(card.getRoot());
        activity = open(files.get(0), files.get(1)).get();
        // Multi-select mode makes the delete control visible; deleting with nothing chosen shows
        // choose_file as the message.
        Host.click(activity.findViewById(R.id.file_multi_select));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.file_delete).getVisibility());
        TextView message = (TextView) deleteDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.choose_file), message.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        RecyclerView rv = list(R.id.camera_file_rv);
        // In this mode a tap selects a row instead of opening it; choosing rows 0 and 2 gives
        // "Delete 2 file(s)?".
        tap(rv, row(rv, 0));
        tap(rv, row(rv, 2));
        assertTrue(row(rv, 2).findViewById(R.id.camera_file_select).isSelected());
        AlertDialog dialog = deleteDialog();
        message = (TextView) dialog.findViewById(android.R.id.message);
        assertEquals("Delete 2 file(s)?", message.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming sends one cmd=4003 per chosen file, and the list drops from 4 rows to 2.
        Host.until(() -> count("cmd=4003") == 2 && rv.getChildCount() == 2);
        assertFalse(files.get(0).exists() || files.get(2).exists());
        // Deleting on the camera leaves the downloaded copies of files 0 and 1 alone, so the phone
        // list below still has two rows.
        assertTrue(files.get(1).exists() && files.get(3).exists());

        Host.click(activity.findViewById(R.id.file_source));
        RecyclerView local = list(R.id.local_file_rv);
        Host.until(() -> local.getChildCount() == 2);
        Host.click(activity.findViewById(R.id.file_multi_select));
        // Phone row 1 holds the copy of files.get(1), the older of the two. Deleting it leaves
        // only files.get(0)'s copy in the folder.
        tap(local, row(local, 1));
        assertEquals(View.VISIBLE, row(local, 1).findViewById(R.id.local_file_select).getVisibility());
        deleteDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.until(() -> local.getChildCount() == 1);
        assertEquals(Arrays.asList(files.get(0).getName()), Arrays.asList(new File(Constants.DOWNLOAD_PATH).list()));
    }
}
