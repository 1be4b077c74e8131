/*
 * Lists media saved in the download directory. It hands the caller's listener to GetMediaUtils and
 * starts a scan of DOWNLOAD_PATH, and results arrive only through that listener.
 */
package com.elbedex.ldcam.biz;

import com.elbedex.ldcam.interfaces.Constants;
import com.elbedex.ldcam.interfaces.ILocalFile;
import com.elbedex.ldcam.interfaces.OnFileLoadFinishListener;
import com.elbedex.ldcam.utils.GetMediaUtils;

public class LocalFileBiz implements ILocalFile {

    private GetMediaUtils mMediaUtils;

    public LocalFileBiz() {
        mMediaUtils = new GetMediaUtils();
    }

    @Override
    public void getFile(OnFileLoadFinishListener onFileLoadFinishListener) {
        // The listener is set before the scan starts so the result has a receiver; each call
        // replaces the previous listener on the shared helper.
        mMediaUtils.setOnFileLoadFinishListener(onFileLoadFinishListener);
        mMediaUtils.getMediaFromSD(Constants.DOWNLOAD_PATH, true);
    }
}
