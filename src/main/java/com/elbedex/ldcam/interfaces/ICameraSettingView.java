/*
 * Display contract for a camera settings screen: int messages, a progress indicator, current
 * options as a key-to-value map, free space, firmware version, video resolutions and Wi-Fi
 * credentials.
 */
package com.elbedex.ldcam.interfaces;

import com.elbedex.ldcam.model.Resolution;

import java.util.List;
import java.util.Map;

/**
 * 摄像头设置界面
 *
 */
public interface ICameraSettingView {

    void showMsg(int msg);

    void showProgress(boolean isShow);

    /**
     * 显示当前配置项
     */
    void getAllConfig(Map<Integer, Integer> configs);

    /**
     * 显示剩余空间
     */
    void getFreeSpace(String freeSpace);


    /**
     * 显示固件版本号
     */
    void getFWVersion(String version);

    void getVideoResolution(String[] data, List<Resolution> dataList);

    /**
     * 获取WiFi配置信息
     */
    void getWifiDetail(String ssid, String psw);

}
