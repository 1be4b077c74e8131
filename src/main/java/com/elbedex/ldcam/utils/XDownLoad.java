/*
 * Downloads files over HTTP with xUtils into the download folder and reports each change through a
 * single listener. downLoad checks that the target resolves inside that folder, starts a resumable
 * GET and stores the returned handle by file name so cancelDownload can stop it. Each callback
 * updates flags on the same FileModel and pushes it to the listener. A completed file is announced
 * to the media scanner.
 */
package com.elbedex.ldcam.utils;

import android.content.Intent;
import android.net.Uri;

import com.elbedex.ldcam.app.App;
import com.elbedex.ldcam.interfaces.Constants;
import com.elbedex.ldcam.interfaces.OnDownload;
import com.elbedex.ldcam.model.FileModel;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class XDownLoad {

    /**
     * Created lazily by getInstance and shared for the life of the process.
     */
    private static XDownLoad mXDownload;
    private OnDownload mDownloadListener;
    /**
     * Handles keyed by file name; a second download with the same name replaces the earlier entry.
     */
    private Map<String, Callback.Cancelable> mDownloadList = new HashMap<>();

    private XDownLoad() {
    }

    public static XDownLoad getInstance() {
        synchronized (XDownLoad.class) {
            if (mXDownload == null) {
                mXDownload = new XDownLoad();
            }
        }
        return mXDownload;
    }

    public void downLoad(final FileModel model) {
        // The name is appended directly to the folder path, so a name holding separators or ".."
        // can point elsewhere, which the check below catches.
        String savePath = Constants.DOWNLOAD_PATH + model.getName();
        // A target outside the folder resets the model to neither downloading nor downloaded,
        // reports it, and makes no request.
        if (!isInDownloadPath(savePath)) {
            model.setDownloading(false);
            model.setDown(false);
            setData(model);
            return;
        }
        RequestParams params = new RequestParams(model.getUrl());
        params.setAutoResume(true);
        params.setSaveFilePath(savePath);
        params.setCancelFast(true);
        // The callbacks capture this model, so every update refers to the instance passed in.
        Callback.Cancelable request = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                model.setDownloading(true);
                // Starting a transfer also clears the item's selection flag.
                model.setSelect(false);
                setData(model);
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Integer percent: 512 of 2048 bytes gives 25. An unknown total (0 or less) gives 0.
                long percent = total > 0 ? current * 100 / total : 0;
                model.setDownloadProgress((int) percent);
                setData(model);
            }

            @Override
            public void onSuccess(File file) {
                model.setDown(true);
                model.setDownloading(false);
                setData(model);
                // The scan broadcast lets the media store index the new file.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                App.getContext().sendBroadcast(intent);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                model.setDownloading(false);
                model.setDown(false);
                setData(model);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                model.setDownloading(false);
                setData(model);
            }

            @Override
            public void onFinished() {

            }
        });
        mDownloadList.put(model.getName(), request);
    }

    public void addDownloadListener(OnDownload onDownLoad) {
        this.mDownloadListener = onDownLoad;
    }

    public void removeDownloadListener(OnDownload onDownLoad) {
        // Clears the listener only if it is the one passed in, so removing an older listener does
        // not detach a newer one.
        if (mDownloadListener == onDownLoad)
            mDownloadListener = null;
    }

    public void cancelDownload(String filename) {
        mDownloadList.get(filename).cancel();
    }

    private void setData(FileModel data) {
        if (mDownloadListener != null)
            mDownloadListener.onDownload(data);
    }

    private static boolean isInDownloadPath(String path) {
        try {
            String base = new File(Constants.DOWNLOAD_PATH).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Canonical paths resolve ".." and links, and the trailing separator keeps a sibling
            // folder whose name merely starts with the base name from matching.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside the folder.
            return false;
        }
    }
}
