/*
 * Lazily created singleton that sends camera commands as HTTP GET requests to CMD_URL through
 * xUtils. Each public action maps to one of three senders: setCMD for a bare command code,
 * setOption for a code with an integer par, and setStr for a code with a text str. Replies arrive
 * in the given LYCallBack, which extracts the Status. setCurrentTime chains two requests so the
 * time goes before the date.
 */
package com.elbedex.ldcam.LY;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LYRequest {

    private static LYRequest mRequest;

    private LYRequest() {
    }

    /**
     * Checks the field, then checks again under the class lock, so concurrent first calls
     * construct only one instance.
     */
    public static LYRequest getInstance() {
        if (mRequest == null) {
            synchronized (LYRequest.class) {
                if (mRequest == null) {
                    mRequest = new LYRequest();
                }
            }
        }
        return mRequest;
    }

    /**
     * 所有配置
     */
    public void getAllConfig(LYCallBack callBack) {
        setCMD(LYConstants.GET_ALL_CURRENT_SETTINGS, callBack);
    }

    /**
     * 拍照
     */
    public void takePhoto(LYCallBack callBack) {
        setCMD(LYConstants.TAKE_PHOTO, callBack);
    }

    /**
     * 切换模式
     */
    public void changeMode(int par, LYCallBack callBack) {
        setOption(LYConstants.CHANGE_MODE, par, callBack);
    }

    /**
     * 开始录像/停止录像
     */
    public void record(int par, LYCallBack callBack) {
        setOption(LYConstants.VIDEO_RECORD, par, callBack);
    }

    /**
     * 文件列表
     */
    public void getFile(LYCallBack callBack) {
        setCMD(LYConstants.FILE_LIST, callBack);
    }

    /**
     * 查询SD卡状态
     */
    public void checkSDCard(LYCallBack callBack) {
        setCMD(LYConstants.SD_CARD_STATUS, callBack);
    }

    /**
     * 删除文件
     */
    public void deleteFile(String fileName, LYCallBack callBack) {
        // The file name travels in the str parameter of a DELETE_FILE command.
        setStr(LYConstants.DELETE_FILE, fileName, callBack);
    }

    /**
     * 查询Wi-Fi信息
     */
    public void getWifiDetail(LYCallBack callBack) {
        setCMD(LYConstants.GET_WIFI_DETAILS, callBack);
    }

    /**
     * 查询可用的SD卡空间
     */
    public void getFreeSpace(LYCallBack callBack) {
        setCMD(LYConstants.FREE_SPACE, callBack);
    }

    /**
     * 查询固件版本
     */
    public void getFWVersion(LYCallBack callBack) {
        setCMD(LYConstants.VERSION, callBack);
    }

    /**
     * 设置Wi-Fi SSID
     */
    public void setWifiSSID(String name, LYCallBack callBack) {
        setStr(LYConstants.WIFI_NAME, name, callBack);
    }

    /**
     * 设置WiFi密码
     */
    public void setWifiPassword(String pwd, LYCallBack callBack) {
        setStr(LYConstants.WIFI_PASSWORD, pwd, callBack);
    }

    /**
     * 系统重置
     */
    public void setSystemReset(LYCallBack callBack) {
        setCMD(LYConstants.SYSTEM_RESET, callBack);
    }

    /**
     * 设置时间，成功后再设置日期
     */
    public void setCurrentTime(final LYCallBack callBack) {
        // Date and time come from the same millisecond reading in the device's default time zone;
        // Locale.US keeps the digits ASCII.
        long ts = System.currentTimeMillis();
        String dateFormat = "yyyy-MM-dd";
        String timeFormat = "HH:mm:ss";
        final String dateStr = new SimpleDateFormat(dateFormat, Locale.US).format(ts);
        String timeStr = new SimpleDateFormat(timeFormat, Locale.US).format(ts);
        // Time is set first; the date is sent only after the time reply, whatever its status. If
        // the time request fails, the date is not sent and the caller gets the error.
        setStr(LYConstants.SET_TIME, timeStr, new LYCallBack() {
            @Override
            public void onResult(int status, String result) {
                // The caller's callback receives only the date reply, so its status reflects
                // SET_DATE, not SET_TIME.
                setStr(LYConstants.SET_DATE, dateStr, callBack);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBack.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Unlike setOption and setCMD, this sender accepts a null callback. It substitutes one that
     * ignores every outcome, so the request is still sent.
     */
    private void setStr(int cmd, String str, LYCallBack back) {
        RequestParams params = new RequestParams(LYConstants.CMD_URL);
        params.addParameter(LYConstants.CMD, cmd);
        params.addParameter(LYConstants.STR, str);
        Callback.CommonCallback<String> requestCallBack = back;
        if (back == null) {
            // onCache returns false, so a cached reply is not accepted as the result.
            requestCallBack = new Callback.CacheCallback<String>() {
                @Override
                public boolean onCache(String result) {
                    return false;
                }

                @Override
                public void onSuccess(String result) {

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            };
        }
        // The get call is asynchronous, so this method returns before any reply arrives.
        x.http().get(params, requestCallBack);
    }

    /**
     * Public sender for any command with an integer argument; for example, setOption(VIDEO_RECORD,
     * 1, cb) requests CMD_URL with cmd=2001 and par=1.
     */
    public void setOption(int cmd, int par, LYCallBack callBack) {
        RequestParams params = new RequestParams(LYConstants.CMD_URL);
        params.addParameter(LYConstants.CMD, cmd);
        params.addParameter(LYConstants.PAR, par);
        x.http().get(params, callBack);
    }

    /**
     * Public sender for a command with no argument; callBack is handed straight to xUtils.
     */
    public void setCMD(int cmd, LYCallBack callBack) {
        RequestParams params = new RequestParams(LYConstants.CMD_URL);
        params.addParameter(LYConstants.CMD, cmd);
        x.http().get(params, callBack);
    }

}
