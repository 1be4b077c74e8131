/*
 * Storage paths under the external storage root for app files and downloads, plus numeric codes
 * for photo and video media.
 */
package com.elbedex.ldcam.interfaces;

import android.os.Environment;

/**
 * 常量表，包含必要的默认常量定义
 */
public interface Constants {

    String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    String BASE_PATH = ROOT_PATH + "/LDCam/";

    String DOWNLOAD_PATH = BASE_PATH + "LDCam download/";

    int MEDIA_PHOTO = 0;
    int MEDIA_VIDEO = 1;
}
