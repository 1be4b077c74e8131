package com.elbedex.ldcam.interfaces;

/**
 * 本机上已经下载的文件
 *
 */
public interface ILocalFile {

    /**
     * 获取本机文件
     */
    void getFile(OnFileLoadFinishListener listener);

}
