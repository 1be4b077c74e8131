/*
 * Builds lists of FileModel entries for media, either by listing one folder on storage or by
 * querying the MediaStore for images and videos. Each list is sorted with a FileModel used as the
 * comparator and handed to the registered listener. getMediaFromSD reports a fresh list on each
 * call. getAllMedia clears and refills a static list shared by all instances, running the per-type
 * query for photos and then for videos before sorting once. Results are delivered synchronously at
 * the end of a load, so the listener must be set beforehand; with no listener the result is
 * dropped.
 */
package com.elbedex.ldcam.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.elbedex.ldcam.app.App;
import com.elbedex.ldcam.interfaces.Constants;
import com.elbedex.ldcam.interfaces.OnFileLoadFinishListener;
import com.elbedex.ldcam.model.FileModel;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GetMediaUtils {
    /**
     * Static, so every instance fills and reports this same list object; the listener receives the
     * list itself, and the next getAllMedia clears it.
     */
    private static List<FileModel> allFiles = new ArrayList<>();

    private OnFileLoadFinishListener onFileLoadFinishListener;

    /**
     * Each direct entry of the folder becomes a model marked local, with date text to the second,
     * byte size and name; nothing filters out subfolders or non-media files.
     */
    public void getMediaFromSD(String folder, boolean isNeedFormat) {
        List<FileModel> modelList = new ArrayList<>();
        File fileAll = new File(folder);
        File[] files = fileAll.listFiles();
        // listFiles gives null when the folder is missing or cannot be listed, and the listener
        // then gets an empty list.
        if (files != null) {
            int count = files.length;
            for (int i = 0; i < count; i++) {
                FileModel info = new FileModel();
                info.setLocal(true);
                File file = files[i];
                info.setPath(file.getPath());
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date date = new Date(file.lastModified());
                String time = format.format(date);
                info.setDate(time);
                info.setSize(file.length());
                info.setName(FileUtils.getFileName(file.getPath()));
                try {
                    // With isNeedFormat, the time code is the seconds-precision text parsed back,
                    // which drops milliseconds: a modification time ending in 12.789 s becomes
                    // 12.000 s. Otherwise the raw millisecond value is kept.
                    info.setTimeCode(isNeedFormat ? format.parse(time).getTime() : file.lastModified());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The type comes from the extension only; an entry that is neither image nor video
                // keeps FileModel's default type.
                if (checkIsImageFile(file.getPath())) {
                    //图片
                    info.setType(Constants.MEDIA_PHOTO);
                } else if (checkIsVideoFile(file.getPath())) {
                    //视频
                    info.setType(Constants.MEDIA_VIDEO);
                }
                modelList.add(info);
            }
            Collections.sort(modelList, new FileModel());
        }
        if (onFileLoadFinishListener != null) {
            onFileLoadFinishListener.onFileLoadFinish(modelList);
        }
    }

    public void getAllMedia() {
        allFiles.clear();
        // Images are collected before videos; the sort then merges them into one order.
        getAllMedia(Constants.MEDIA_PHOTO);
        getAllMedia(Constants.MEDIA_VIDEO);
        Collections.sort(allFiles, new FileModel());
        if (onFileLoadFinishListener != null) {
            onFileLoadFinishListener.onFileLoadFinish(allFiles);
        }
    }

    /**
     * Appends matches to the shared static list without clearing it; getAllMedia() does the
     * clearing before its two calls.
     */
    public void getAllMedia(int type) {
        ContentResolver resolver = App.getContext().getContentResolver();
        String imageColumn[] = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        String videoColumn[] = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED};
        Uri uri = type == Constants.MEDIA_PHOTO ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI :
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String columnData = type == Constants.MEDIA_PHOTO ? MediaStore.Images.Media.DATA : MediaStore.Video.Media.DATA;
        Cursor cursor = resolver.query(uri, type == Constants.MEDIA_PHOTO ? imageColumn : videoColumn, null, null, null);
        // Date-only pattern: both the date text and the time code are cut to the day, so any file
        // modified on a given day gets midnight of that day in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                FileModel info = new FileModel();
                String path = cursor.getString(cursor.getColumnIndexOrThrow(columnData));
                info.setPath(path);
                File file = new File(info.getPath());
                String time = format.format(new Date(file.lastModified()));
                info.setDate(time);
                // Any type other than a photo is treated as video.
                info.setType(type == Constants.MEDIA_PHOTO ? Constants.MEDIA_PHOTO : Constants.MEDIA_VIDEO);
                try {
                    info.setTimeCode(format.parse(time).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Rows whose file is gone are skipped, and only names ending in jpg or mp4 are
                // kept; this test is case-sensitive, so a name ending in .JPG is skipped.
                if (FileUtils.isFileExists(info.getPath())) {
                    String fileName = FileUtils.getFileName(info.getPath());
                    if (fileName.endsWith("jpg") || fileName.endsWith("mp4")) {
                        allFiles.add(info);
                    }
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    private boolean checkIsImageFile(String fName) {
        boolean isImageFile = false;

        // The extension is the text after the last dot, lowercased; with no dot, lastIndexOf gives
        // -1, so the whole lowercased name is compared.
        String FileEnd = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
        if (FileEnd.equals("jpg") || FileEnd.equals("png")) {
            isImageFile = true;
        } else {
            isImageFile = false;
        }
        return isImageFile;
    }

    private boolean checkIsVideoFile(String fName) {
        boolean isVideoFile = false;
        String FileEnd = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();
        if (FileEnd.equals("mp4") || FileEnd.equals("mov")) {
            isVideoFile = true;
        } else {
            isVideoFile = false;
        }
        return isVideoFile;
    }

    public void setOnFileLoadFinishListener(OnFileLoadFinishListener onFileLoadFinishListener) {
        this.onFileLoadFinishListener = onFileLoadFinishListener;
    }
}
