/*
 * View contract for the camera file list: showing files, toggling the refresh spinner and showing
 * download progress.
 */
package com.elbedex.ldcam.interfaces;

import com.elbedex.ldcam.model.FileModel;

import java.util.List;

/**
 * 展示摄像头上的文件列表
 *
 */
public interface ICameraFileView {

    void getFile(List<FileModel> list);

    void setRefreshing(boolean isRefreshing);

    void showDownloadProgress(FileModel bean);
}
