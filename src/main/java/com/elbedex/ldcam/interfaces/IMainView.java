package com.elbedex.ldcam.interfaces;

public interface IMainView {

    void showMsg(int msg);

    void showTimerView(boolean flag);

    void showTimerText(String text);

    void setShootEnable(boolean isEnable);

    /**
     * mode is the camera mode just set: 0 photo, 1 video.
     */
    void refresh(int mode);

    /**
     * Reports whether the connection to the camera succeeded.
     */
    void connectCameraState(boolean success);

    /**
     * 设置控制器的enable状态
     */
    void setControlViewEnable(boolean enable);

    /**
     * 处理屏幕关闭打开
     */
    void onScreenStateChanged(boolean screenOn);
}
