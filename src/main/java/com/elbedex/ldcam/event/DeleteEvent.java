package com.elbedex.ldcam.event;

/**
 * 删除文件事件: the selected files of one list, or the single file at position.
 */
public class DeleteEvent {
    private int position;
    private boolean isLocal;

    /**
     * Leaves position at 0; this form names only which list's selection to delete, not one file.
     */
    public DeleteEvent(boolean isLocal) {
        this.isLocal = isLocal;
    }

    public DeleteEvent(int position, boolean isLocal) {
        this.position = position;
        this.isLocal = isLocal;
    }

    public int getPosition() {
        return position;
    }

    public boolean isLocal() {
        return isLocal;
    }
}
