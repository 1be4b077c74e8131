/*
 * Checks the static LYParser readers on hand-built replies, plus FileModel's address rules, with
 * no camera running. The file helper builds one File entry per call. Each entry's path lies under
 * an A: drive folder, and its TIME text is the timecode behind a "t", so entries differ only in
 * name, folder and timecode. The tests cover four things: how file lists are ordered and filtered,
 * how repeated and malformed status tags are read, that resolution items keep their order, and how
 * remote and local addresses are derived.
 */
package com.elbedex.ldcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elbedex.ldcam.LY.LYParser;
import com.elbedex.ldcam.model.FileModel;
import com.elbedex.ldcam.model.Resolution;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** The rules by which the camera's replies are read and its files addressed. */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    private static String file(String name, String folder, long timeCode) {
        // For example, file("A.JPG", "CARDV\\PHOTO", 1) yields FPATH A:\CARDV\PHOTO\A.JPG, SIZE
        // 10, TIMECODE 1 and TIME t1.
        return "<File><NAME>" + name + "</NAME><FPATH>A:\\" + folder + "\\" + name + "</FPATH><SIZE>10</SIZE>"
                + "<TIMECODE>" + timeCode + "</TIMECODE><TIME>t" + timeCode + "</TIME></File>";
    }

    @Test
    public void fileListKeepsPhotosAndVideosNewestFirstWithoutTrash() {
        // The timecodes are 1, 3, 2 and 4. The .Trashes entry is dropped even though it is newest,
        // leaving B (3), C (2) and A (1) in that order.
        List<FileModel> files = LYParser.parseFileModel("<LIST>" + file("A.JPG", "CARDV\\PHOTO", 1)
                + file("B.jpeg", "CARDV\\PHOTO", 3) + file("C.MP4", "CARDV\\MOVIE", 2)
                + file("D.jpg", "CARDV\\.Trashes", 4) + "</LIST>");
        assertEquals(3, files.size());
        assertEquals("B.jpeg", files.get(0).getName());
        assertEquals(1, files.get(0).getType());
        assertEquals("C.MP4", files.get(1).getName());
        assertEquals(1, files.get(1).getType());
        assertEquals("A.JPG", files.get(2).getName());
        assertEquals(0, files.get(2).getType());

        // A stray NAME tag outside any File entry is enough to make the whole list come back
        // empty.
        assertTrue(LYParser.parseFileModel("<LIST><NAME>x</NAME>" + file("A.JPG", "P", 1) + "</LIST>").isEmpty());
    }

    @Test
    public void settingsReplyIsReadCmdByCmd() {
        // Both an empty reply and a non-numeric status yield null rather than a partial map.
        assertNull(LYParser.parseSetting(""));
        assertNull(LYParser.parseSetting("<Function><Cmd>2003</Cmd><Status>x</Status></Function>"));
        // Cmd 2003 appears twice and the later pair wins, so 2003 maps to 2, not 1.
        Map<Integer, Integer> settings = LYParser.parseSetting("<Function><Cmd>2003</Cmd><Status>1</Status>"
                + "<Cmd>2005</Cmd><Status>4</Status><Cmd>2003</Cmd><Status>2</Status></Function>");
        assertEquals(2, (int) settings.get(2003));
        assertEquals(4, (int) settings.get(2005));
        // With no Status tag, getStatus gives -1; otherwise it gives the number, negative ones
        // included.
        assertEquals(-1, LYParser.getStatus("<Function><Cmd>3015</Cmd></Function>"));
        assertEquals(-11, LYParser.getStatus("<Function><Cmd>1001</Cmd><Status>-11</Status></Function>"));
    }

    @Test
    public void resolutionsKeepTheirOrder() {
        // The second item carries only Name and Index and is still read. The list keeps the
        // reply's order, so index 5 stays ahead of index 0.
        List<Resolution> list = LYParser.getResolutionList("<Function><Item><Name>A</Name><Index>5</Index>"
                + "<Size>s</Size><FrameRate>30</FrameRate><Type>1</Type></Item>"
                + "<Item><Name>B</Name><Index>0</Index></Item></Function>");
        assertEquals(2, list.size());
        assertEquals("A", list.get(0).getName());
        assertEquals(5, list.get(0).getIndex());
        assertEquals("B", list.get(1).getName());
    }

    @Test
    public void fileAddressComesFromItsCardPath() {
        FileModel model = new FileModel();
        model.setPath("A:\\CARDV\\PHOTO\\A.JPG");
        // The drive prefix is dropped, the backslashes become slashes and the host is prepended;
        // the thumbnail address adds ?custom=1&cmd=4001.
        assertEquals("http://127.0.0.1/CARDV/PHOTO/A.JPG", model.getUrl());
        assertEquals("http://127.0.0.1/CARDV/PHOTO/A.JPG?custom=1&cmd=4001", model.getThumbUrl());
        // A path with no drive prefix, or with a second drive inside it, falls back to the bare
        // host address.
        model.setPath("CARDV\\PHOTO\\A.JPG");
        assertEquals("http://127.0.0.1", model.getUrl());
        model.setPath("A:\\B:\\A.JPG");
        assertEquals("http://127.0.0.1", model.getUrl());

        // For a local model the path itself is returned unchanged.
        model.setLocal(true);
        model.setPath("/sdcard/LDCam/A.JPG");
        assertEquals("/sdcard/LDCam/A.JPG", model.getUrl());
    }
}
