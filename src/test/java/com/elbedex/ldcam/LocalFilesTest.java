package com.elbedex.ldcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elbedex.ldcam.interfaces.Constants;
import com.elbedex.ldcam.model.FileModel;
import com.elbedex.ldcam.utils.GetMediaUtils;
import com.elbedex.ldcam.utils.XDownLoad;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import camera.WifiCamera;

/** The rules under the phone's side of the files: where downloads may go and how folders are read. */
@RunWith(RobolectricTestRunner.class)
public class LocalFilesTest {

    /**
     * A fresh directory for each test, removed afterwards; it serves as the camera's card in one
     * test and as the local folder read in the other.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aNameEscapingTheDownloadFolderIsNotFetched() throws Exception {
        // 4L << 30 is 4 GiB (4 × 1,073,741,824 bytes) of capacity with a card inserted;
        // Host.camera also clears the app's leftover statics first.
        WifiCamera camera = Host.camera(folder.newFolder("card"), 4L << 30, true);
        try {
            List<FileModel> reported = new ArrayList<>();
            // The test treats the first call of this listener as the end of the download attempt
            // and checks the outcome after it.
            XDownLoad.getInstance().addDownloadListener(reported::add);
            FileModel model = new FileModel();
            // Joined to the download folder, "../x" would point outside it, which is the case
            // under test.
            model.setName("../x");
            model.setPath("A:\\CARDV\\PHOTO\\x");
            model.setDown(true);
            XDownLoad.getInstance().downLoad(model);
            Host.until(() -> !reported.isEmpty());
            assertFalse(model.isDown() || model.isDownloading());
            // An empty log means the refusal came before any request was sent to the camera.
            assertTrue(camera.log().isEmpty());
            assertFalse(new File(Constants.BASE_PATH, "x").exists());
        } finally {
            camera.stop();
        }
    }

    @Test
    public void aFolderIsReadNewestFirstWithTypesByExtension() throws Exception {
        String[] names = {"a.jpg", "b.PNG", "c.mp4", "d.MOV", "e.txt"};
        for (int i = 0; i < names.length; i++) {
            File file = folder.newFile(names[i]);
            // Each file is one minute newer than the one before, from a.jpg at 1,600,000,000,000
            // ms to e.txt 240,000 ms later, so newest first is the reverse of this array.
            file.setLastModified(1_600_000_000_000L + i * 60_000L);
        }
        List<List<FileModel>> results = new ArrayList<>();
        GetMediaUtils utils = new GetMediaUtils();
        utils.setOnFileLoadFinishListener(results::add);
        // The results are read right after this call, so the test relies on the listener running
        // before getMediaFromSD returns.
        utils.getMediaFromSD(folder.getRoot().getPath(), true);
        List<FileModel> files = results.get(0);
        // Indexed by result position: e.txt 0, d.MOV 1, c.mp4 1, b.PNG 0, a.jpg 0, so the
        // upper-case extensions must be matched as well.
        int[] types = {0, 1, 1, 0, 0};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[4 - i], files.get(i).getName());
            assertEquals(names[4 - i], types[i], files.get(i).getType());
            assertTrue(files.get(i).isLocal());
        }

        // A folder that does not exist still reports once, with an empty list, as the second
        // entry.
        utils.getMediaFromSD(new File(folder.getRoot(), "missing").getPath(), true);
        assertTrue(results.get(1).isEmpty());
    }
}
