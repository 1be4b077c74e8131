/*
 * Event carrying the current set of selected files, keyed by list position, plus whether they are
 * local or on the camera. The fragments pass their live selection map rather than a copy.
 */
package com.elbedex.ldcam.event;

import android.util.SparseArray;

import com.elbedex.ldcam.model.FileModel;

/**
 * 删除多个文件事件
 */
public class MultiDeleteEvent {
    private SparseArray<FileModel> selectFiles;
    private boolean isLocal;

    public MultiDeleteEvent(SparseArray<FileModel> selectFiles, boolean isLocal) {
        this.selectFiles = selectFiles;
        this.isLocal = isLocal;
    }

    public SparseArray<FileModel> getSelectFiles() {
        return selectFiles;
    }

    public void setSelectFiles(SparseArray<FileModel> selectFiles) {
        this.selectFiles = selectFiles;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }
}
