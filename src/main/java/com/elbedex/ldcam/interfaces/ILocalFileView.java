/*
 * View contract for local files: receiving the list and toggling refreshing.
 */
package com.elbedex.ldcam.interfaces;

import com.elbedex.ldcam.model.FileModel;

import java.util.List;

public interface ILocalFileView {

    void getFile(List<FileModel> list);

    void setRefreshing(boolean isRefreshing);
}
