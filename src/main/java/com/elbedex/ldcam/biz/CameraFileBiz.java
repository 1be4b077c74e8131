/*
 * Wraps LYRequest for the camera's file browser: it switches the camera to playback mode and
 * fetches its file list, and both results go to the caller's callback.
 */
package com.elbedex.ldcam.biz;

import com.elbedex.ldcam.LY.LYCallBack;
import com.elbedex.ldcam.LY.LYRequest;
import com.elbedex.ldcam.interfaces.ICameraFile;

public class CameraFileBiz implements ICameraFile {

    private LYRequest mLYRequest;

    public CameraFileBiz() {
        mLYRequest = LYRequest.getInstance();
    }

    @Override
    public void toPlayBackMode(LYCallBack callBack) {
        // mode 2: playback
        mLYRequest.changeMode(2, callBack);
    }

    @Override
    public void getFile(LYCallBack callBack) {
        // Callers switch to playback mode with toPlayBackMode before asking for the file list.
        mLYRequest.getFile(callBack);
    }

}
