/*
 * Plain path helpers: making folders, deleting, testing existence, taking the name after the last
 * slash, and reading a video's duration. isFileDownloaded sets each entry's down flag by testing
 * Constants.DOWNLOAD_PATH plus the entry's name.
 */
package com.elbedex.ldcam.utils;

import android.media.MediaMetadataRetriever;

import com.elbedex.ldcam.interfaces.Constants;
import com.elbedex.ldcam.model.FileModel;

import java.io.File;
import java.util.List;

public class FileUtils {

    public static void createFileDirectory(String path) {
        new File(path).mkdirs();
    }

    /**
     * Marks each file whose copy is already in the download folder as downloaded.
     */
    public static void isFileDownloaded(List<FileModel> list) {
        for (FileModel model : list) {
            // The name is joined directly onto DOWNLOAD_PATH, so that path must end with a
            // separator.
            model.setDown(isFileExists(Constants.DOWNLOAD_PATH + model.getName()));
        }
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    public static String getFileName(String path) {
        // With no '/', lastIndexOf gives -1 and the whole string is returned; a trailing '/' gives
        // an empty name.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean isFileExists(String path) {
        return new File(path).exists();
    }

    /**
     * The video's length as minutes and seconds, "01:05" for 65 s; "00:00" when it can't be read.
     */
    public static String getVideoDuration(String path) {
        long ms = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                ms = Long.parseLong(duration);
            }
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: "65000" ms becomes 65 s, which is 1 minute and 5 seconds. Minutes never wrap
        // into hours, so 3700 s gives "61:40".
        long seconds = ms / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
