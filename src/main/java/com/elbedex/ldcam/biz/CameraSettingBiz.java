/*
 * Serves the settings screen by forwarding config reads, option changes, Wi-Fi changes, reset,
 * free-space and firmware queries to the LYRequest instance. clearCache is the only method that
 * does not contact the camera; it clears the local image cache.
 */
package com.elbedex.ldcam.biz;

import android.text.TextUtils;

import com.elbedex.ldcam.LY.LYCallBack;
import com.elbedex.ldcam.LY.LYConstants;
import com.elbedex.ldcam.LY.LYRequest;
import com.elbedex.ldcam.interfaces.ICameraSetting;
import com.elbedex.ldcam.utils.CacheUtils;

public class CameraSettingBiz implements ICameraSetting {

    private LYRequest mRequest;

    public CameraSettingBiz() {
        mRequest = LYRequest.getInstance();
    }

    @Override
    public void getAllConfig(LYCallBack callBack) {
        mRequest.getAllConfig(callBack);
    }

    @Override
    public void changeVideoMode(LYCallBack callBack) {
        // mode 1: video
        mRequest.changeMode(1, callBack);
    }

    @Override
    public void setOption(int cmd, int par, LYCallBack callBack) {
        // cmd picks the setting and par its value; both are passed on untouched.
        mRequest.setOption(cmd, par, callBack);
    }

    @Override
    public void getResolution(LYCallBack callBack) {
        // LYRequest has no named request for the resolution list.
        mRequest.setCMD(LYConstants.GET_RESOLUTION, callBack);
    }

    @Override
    public void setWifi(String name, String pwd, LYCallBack callBack) {
        // only one of SSID or password is changed per call
        if (TextUtils.isEmpty(name)) mRequest.setWifiPassword(pwd, callBack);
        else mRequest.setWifiSSID(name, callBack);
    }

    @Override
    public void setSystemReset(LYCallBack callBack) {
        mRequest.setSystemReset(callBack);
    }

    @Override
    public void getWifiDetail(LYCallBack callBack) {
        mRequest.getWifiDetail(callBack);
    }

    @Override
    public void getFreeSpace(LYCallBack callBack) {
        mRequest.getFreeSpace(callBack);
    }

    @Override
    public void getFWVersion(LYCallBack callBack) {
        mRequest.getFWVersion(callBack);
    }

    @Override
    public void clearCache() {
        // This takes no callback because no camera request is made.
        CacheUtils.clearImageAllCache();
    }
}
