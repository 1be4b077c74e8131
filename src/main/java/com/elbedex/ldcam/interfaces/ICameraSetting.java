package com.elbedex.ldcam.interfaces;

import com.elbedex.ldcam.LY.LYCallBack;

/**
 * 摄像头设置页面操作接口
 *
 */
public interface ICameraSetting {

    /**
     * 获取所有配置项
     */
    void getAllConfig(LYCallBack callBack);

    /**
     * 清除设备缓存
     */
    void clearCache();

    /**
     * 设置功能属性
     *
     * @param key   属性的key,
     * @param value 设置的值
     */
    void setOption(int key, int value, LYCallBack callBack);

    /**
     * 获取剩余空间
     */
    void getFreeSpace(LYCallBack callBack);

    /**
     * 获取摄像头当前固件版本
     */
    void getFWVersion(LYCallBack callBack);

    /**
     * 切换视频模式
     */
    void changeVideoMode(LYCallBack callBack);

    /**
     * 设置系统复位
     * <p>
     * 慎用
     */
    void setSystemReset(LYCallBack callBack);

    /**
     * 获取视频分辨率
     */
    void getResolution(LYCallBack callBack);

    /**
     * 设置WiFi
     */
    void setWifi(String ssid, String ps, LYCallBack callBack);

    /**
     * 获取WiFi配置信息
     */
    void getWifiDetail(LYCallBack callBack);

}
