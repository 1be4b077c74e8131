/*
 * One image or video entry with its name, size, date, timestamp, type, selection and download
 * state. setPath stores the path and also builds a remote URL from it. The isLocal flag then
 * decides whether getUrl, and so getThumbUrl, returns that URL or the raw path. As a Comparator,
 * an instance can sort a list of entries by timeCode, newest first; compare never reads the
 * instance's own fields.
 */
package com.elbedex.ldcam.model;

import com.elbedex.ldcam.LY.LYConstants;
import com.elbedex.ldcam.utils.StringUtils;

import java.util.Comparator;

//图片 视频实体类
public class FileModel implements Comparator<FileModel>
{
    private String name;
    private String path;
    private String url;
    private long size; //文件大小
    private String date;
    /**
     * Only this value is used by compare for ordering; the date string and fileDate play no part
     * in sorting.
     */
    private long timeCode;//时间戳
    private boolean isDown;
    private boolean isDownloading;
    private int downloadProgress;
    private boolean isSelect;
    private long fileDate;
    private int type;
    private boolean isLocal;

    public long getFileDate()
    {
        return fileDate;
    }

    public void setFileDate(long fileDate)
    {
        this.fileDate = fileDate;
    }


    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
        // The URL is derived on every path change, so a later direct setUrl call overrides it
        // until the next setPath.
        setUrl(path);
    }

    public String getThumbUrl()
    {
        // The thumbnail suffix is appended whatever getUrl returns, so it is also added to a local
        // path when isLocal is set.
        return getUrl() + LYConstants.THUMB_CMD;
    }

    public String getSize()
    {
        // The raw byte count is kept as a long; only this getter turns it into a string via
        // StringUtils.convertFileSize.
        return StringUtils.convertFileSize(size);
    }

    public void setSize(long size)
    {
        this.size = size;
    }

    public String getDate()
    {
        return date;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public long getTimeCode()
    {
        return timeCode;
    }

    public void setTimeCode(long timeCode)
    {
        this.timeCode = timeCode;
    }

    public boolean isDown()
    {
        return isDown;
    }

    public void setDown(boolean down)
    {
        isDown = down;
    }

    public boolean isDownloading()
    {
        return isDownloading;
    }

    public void setDownloading(boolean downloading)
    {
        isDownloading = downloading;
    }

    public int getDownloadProgress()
    {
        return downloadProgress;
    }

    public boolean isSelect()
    {
        return isSelect;
    }

    public void setSelect(boolean select)
    {
        isSelect = select;
    }

    public void setDownloadProgress(int downloadProgress)
    {
        this.downloadProgress = downloadProgress;
    }

    public String getUrl()
    {
        // Local entries are served from the stored path as is; remote ones use the URL built in
        // setUrl.
        return isLocal? path : url;
    }

    public void setUrl(String url)
    {
        String reUrl = "";
        if (url != null)
        {
            String[] arr = url.split(":");
            // Only a string with exactly one colon yields a path part; null, no colon or several
            // colons leave reUrl empty, so the URL becomes the bare host.
            if (arr.length == 2)
            {
                reUrl = arr[1].replace("\\", "/");
            }
        }

        this.url = "http://" + LYConstants.CAMERA_IP + reUrl;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public void setLocal(boolean local)
    {
        isLocal = local;
    }

    public boolean isLocal()
    {
        return isLocal;
    }

    @Override
    public int compare(FileModel fileModel, FileModel t1)
    {
        // Larger timestamps sort first: timeCode 5 against 3 gives -1, so the entry with 5 comes
        // before the one with 3; equal values give 0.
        return (fileModel.getTimeCode() < t1.getTimeCode() ? 1 : (fileModel.getTimeCode() == t1.getTimeCode() ? 0 : -1));
    }
}
