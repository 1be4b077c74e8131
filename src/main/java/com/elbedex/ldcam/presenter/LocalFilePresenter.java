/*
 * Loads the local file list through LocalFileBiz and hands it to the view, with the view's refresh
 * indicator on from the request until the listener delivers the list.
 */
package com.elbedex.ldcam.presenter;

import com.elbedex.ldcam.biz.LocalFileBiz;
import com.elbedex.ldcam.interfaces.ILocalFileView;
import com.elbedex.ldcam.interfaces.OnFileLoadFinishListener;
import com.elbedex.ldcam.model.FileModel;

import java.util.List;

/**
 * @des 本地文件列表相关逻辑
 */

public class LocalFilePresenter {

    private ILocalFileView mLocalFileView;
    private LocalFileBiz mLocalFileBiz;

    public LocalFilePresenter(ILocalFileView iLocalFileView) {
        this.mLocalFileView = iLocalFileView;
        mLocalFileBiz = new LocalFileBiz();
    }

    //获取文件
    public void getFile() {
        // The indicator is turned off only inside onFileLoadFinish, just before the list is shown.
        mLocalFileView.setRefreshing(true);
        mLocalFileBiz.getFile(new OnFileLoadFinishListener() {
            @Override
            public void onFileLoadFinish(List<FileModel> list) {
                mLocalFileView.setRefreshing(false);
                mLocalFileView.getFile(list);
            }
        });
    }
}
