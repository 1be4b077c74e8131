/*
 * Callback that receives a file model for a download.
 */
package com.elbedex.ldcam.interfaces;

import com.elbedex.ldcam.model.FileModel;

/**
 *  下载文件回调
 *
 */
public interface OnDownload {

    void onDownload(FileModel file);
}
