/*
 * Camera-side file operations: listing files and entering playback mode, both through callbacks.
 */
package com.elbedex.ldcam.interfaces;

import com.elbedex.ldcam.LY.LYCallBack;

/**
 * 摄像头文件列表
 *
 */
public interface ICameraFile {

    void getFile(LYCallBack callBack);

    void toPlayBackMode(LYCallBack callBack);

}
