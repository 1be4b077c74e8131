package com.elbedex.ldcam.presenter;

import com.elbedex.ldcam.LY.LYCallBack;
import com.elbedex.ldcam.LY.LYParser;
import com.elbedex.ldcam.LY.LYRequest;
import com.elbedex.ldcam.biz.CameraFileBiz;
import com.elbedex.ldcam.interfaces.ICameraFileView;
import com.elbedex.ldcam.interfaces.OnDownload;
import com.elbedex.ldcam.model.FileModel;
import com.elbedex.ldcam.utils.FileUtils;
import com.elbedex.ldcam.utils.XDownLoad;

import java.util.List;

/**
 * @des 影像文件列表相关逻辑
 */

public class CameraFilePresenter {
    /**
     * Holds the view for the presenter's lifetime; every callback below writes to it with no null
     * check, so the view calls destroy when it goes.
     */
    private ICameraFileView mCameraFileView;
    private CameraFileBiz mFileBiz;
    private LYRequest mRequest;
    private XDownLoad mXDownload;
    /**
     * Registered with the shared download instance in the constructor and removed in destroy.
     */
    private OnDownload onDownload = new OnDownload() {
        @Override
        public void onDownload(final FileModel model) {
            mCameraFileView.showDownloadProgress(model);
        }
    };

    /**
     * Builds its own biz and request objects but shares the download singleton with any other
     * presenter that registers a listener.
     */
    public CameraFilePresenter(ICameraFileView mCameraFileView) {
        this.mCameraFileView = mCameraFileView;
        mFileBiz = new CameraFileBiz();
        mRequest = LYRequest.getInstance();
        mXDownload = XDownLoad.getInstance();
        mXDownload.addDownloadListener(onDownload);
    }

    //先进入playback模式，然后再获取文件
    public void toPlayBackMode() {
        mCameraFileView.setRefreshing(true);
        // The spinner is turned off by getFile's callbacks, or here when the switch fails.
        mFileBiz.toPlayBackMode(new LYCallBack() {
            @Override
            public void onResult(int status, String xml) {
                // Files are fetched only after the playback switch reports success (status 0).
                if (status == 0) {
                    getFile();
                } else {
                    mCameraFileView.setRefreshing(false);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mCameraFileView.setRefreshing(false);
            }
        });
    }

    //获取文件
    public void getFile() {
        mFileBiz.getFile(new LYCallBack() {
            @Override
            public void onResult(int status, String xml) {
                mCameraFileView.setRefreshing(false);
                // The parsed list is marked against local storage before the view receives it, so
                // download state is already set when shown.
                List<FileModel> list = LYParser.parseFileModel(xml);
                FileUtils.isFileDownloaded(list);
                mCameraFileView.getFile(list);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mCameraFileView.setRefreshing(false);
            }
        });
    }

    //删除文件
    public void deleteFile(String file) {
        // Fire and forget: no callback, so the view is not told about success or failure and the
        // list is not refreshed.
        mRequest.deleteFile(file, null);
    }

    //下载单个文件
    public void downloadFile(FileModel model) {
        mXDownload.downLoad(model);
    }

    public void destroy() {
        mXDownload.removeDownloadListener(onDownload);
    }

}
