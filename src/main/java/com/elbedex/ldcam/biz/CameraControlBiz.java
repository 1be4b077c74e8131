/*
 * Forwards camera control commands (photo, recording, mode change, SD card check and time sync) to
 * the shared LYRequest instance. Each caller's callback is passed through unchanged, so results
 * arrive wherever LYRequest delivers them.
 */
package com.elbedex.ldcam.biz;

import com.elbedex.ldcam.LY.LYCallBack;
import com.elbedex.ldcam.LY.LYRequest;
import com.elbedex.ldcam.interfaces.ICameraControl;

public class CameraControlBiz implements ICameraControl {

    private LYRequest mLYRequest;

    public CameraControlBiz() {
        // The LYRequest instance is fetched once and reused by every command on this object.
        mLYRequest = LYRequest.getInstance();
    }

    @Override
    public void takePhoto(LYCallBack callBack) {
        mLYRequest.takePhoto(callBack);
    }

    @Override
    public void record(int par, LYCallBack callBack) {
        // par is forwarded as given; its meaning is set by LYRequest.
        mLYRequest.record(par, callBack);
    }

    @Override
    public void changeMode(int par, LYCallBack callBack) {
        mLYRequest.changeMode(par, callBack);
    }

    @Override
    public void checkSDCard(LYCallBack callBack) {
        mLYRequest.checkSDCard(callBack);
    }

    @Override
    public void setCurrentTime(LYCallBack callBack) {
        mLYRequest.setCurrentTime(callBack);
    }
}
