package com.elbedex.ldcam.interfaces;

import com.elbedex.ldcam.LY.LYCallBack;

/**
 * 摄像头操作接口
 */
public interface ICameraControl {

    /**
     * 设置时间
     */
    void setCurrentTime(LYCallBack mCallBack);

    /**
     * 拍照
     */
    void takePhoto(LYCallBack callBack);


    /**
     * 录像,开始与停止
     */
    void record(int status, LYCallBack callBack);

    /**
     * 切换模式
     */
    void changeMode(int mode, LYCallBack callBack);

    /**
     * 检测SD卡
     */
    void checkSDCard(LYCallBack callBack);
}
