/*
 * Callback that receives the whole file list once loading finishes.
 */
package com.elbedex.ldcam.interfaces;

import com.elbedex.ldcam.model.FileModel;

import java.util.List;

public interface OnFileLoadFinishListener {
    void onFileLoadFinish(List<FileModel> fileList);
}
