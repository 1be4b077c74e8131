/*
 * Holds a list of FileModel entries, a position in that list and an isLocal flag. The constructor
 * sets all three, and after that they are only read through the getters.
 */
package com.elbedex.ldcam.event;

import com.elbedex.ldcam.model.FileModel;

import java.util.List;

/**
 * 浏览文件事件: the list shown and the file tapped in it.
 */
public class FileEvent {
    private List<FileModel> data;
    private int position;
    private boolean isLocal;

    /**
     * The list reference is stored as passed, so later changes to that list show through getData.
     */
    public FileEvent(List<FileModel> data, int position, boolean isLocal) {
        this.data = data;
        this.position = position;
        this.isLocal = isLocal;
    }

    public List<FileModel> getData() {
        return data;
    }

    public int getPosition() {
        return position;
    }

    public boolean isLocal() {
        return isLocal;
    }
}
