/*
 * Turns each camera-settings action from the view into a request on a CameraSettingBiz and reports
 * the outcome as string resources, with a progress indicator while a request is pending.
 * Single-value settings and formatting all pass through setOption, which sends a command code with
 * its parameter and, on success, may chain a follow-up read. Reset and video-mode change chain
 * straight into getAllConfig, whose callbacks are what hide their progress. Read-only queries
 * parse the XML reply with LYParser and hand plain values to the view; the wifi, firmware and
 * free-space queries show no progress and ignore errors.
 */
package com.elbedex.ldcam.presenter;

import com.elbedex.ldcam.LY.LYCallBack;
import com.elbedex.ldcam.LY.LYConstants;
import com.elbedex.ldcam.LY.LYParser;
import com.elbedex.ldcam.R;
import com.elbedex.ldcam.biz.CameraSettingBiz;
import com.elbedex.ldcam.interfaces.ICameraSetting;
import com.elbedex.ldcam.interfaces.ICameraSettingView;
import com.elbedex.ldcam.model.Resolution;
import com.elbedex.ldcam.utils.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * @des 相机设置相关逻辑
 */
public class CameraSettingPresenter {
    /**
     * Declared by interface but only ever assigned a CameraSettingBiz, in the constructor; every
     * camera request in this class goes through it.
     */
    private ICameraSetting mCameraSetting;
    private ICameraSettingView mSettingView;

    public CameraSettingPresenter(ICameraSettingView iCameraSettingView) {
        this.mSettingView = iCameraSettingView;
        mCameraSetting = new CameraSettingBiz();
    }

    /**
     * cmd picks the setting and par its value, both sent unchanged. Both are final so the callback
     * can read cmd to choose a follow-up; progress is hidden on every reply or error before any
     * follow-up starts.
     */
    private void setOption(final int cmd, final int par) {
        mSettingView.showProgress(true);
        mCameraSetting.setOption(cmd, par, new LYCallBack() {
            @Override
            public void onResult(int status, String xml) {
                mSettingView.showProgress(false);
                // Only status 0 counts as success; every other status, like an error, shows the
                // failure message.
                if (status == 0) {
                    mSettingView.showMsg(R.string.set_success);
                    // After slow motion all settings are reloaded, since the view's full config
                    // map is refreshed from the camera. After a format only free space is
                    // re-read.
                    if (cmd == LYConstants.SLOW_MOTION) {
                        getAllConfig();
                    } else if (cmd == LYConstants.FORMAT) {
                        getFreeSpace();
                    }
                } else {
                    mSettingView.showMsg(R.string.set_failed);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mSettingView.showProgress(false);
                mSettingView.showMsg(R.string.set_failed);
            }
        });
    }

    //录像分辨率
    public void setVideoResolution(int par) {
        // Each setter below only binds its LYConstants command code and forwards par to setOption,
        // so they all share its progress, messages and follow-up rules.
        setOption(LYConstants.VIDEO_RESOLUTION, par);
    }

    //拍照分辨率
    public void setPhotoResolution(int par) {
        setOption(LYConstants.PHOTO_RESOLUTION, par);
    }

    //循环录制
    public void setCyclicRecord(int par) {
        setOption(LYConstants.LOOP_VIDEO, par);
    }

    //慢动作
    public void setSlowMotion(int par) {
        setOption(LYConstants.SLOW_MOTION, par);
    }

    //影像增强
    public void setHDR(int par) {
        setOption(LYConstants.MOVIE_HDR, par);
    }

    //移动侦测
    public void setMotionDetection(int par) {
        setOption(LYConstants.MOTION_DETECTION, par);
    }

    //录制音频
    public void setRecordAudio(int par) {
        setOption(LYConstants.MOVIE_AUDIO, par);
    }

    //影像水印
    public void setMovieDate(int par) {
        setOption(LYConstants.DATE_PRINT, par);
    }

    //曝光补偿
    public void setEv(int par) {
        setOption(LYConstants.EV_VALUE, par);
    }

    //白平衡
    public void setWhiteBalance(int par) {
        setOption(LYConstants.AWB, par);
    }

    //清晰度
    public void setSharpness(int par) {
        setOption(LYConstants.SHARPNESS, par);
    }

    //ISO
    public void setISO(int par) {
        setOption(LYConstants.ISO, par);
    }

    //关机时间
    public void setPowerOff(int par) {
        setOption(LYConstants.POWER_OFF, par);
    }

    //语言
    public void setLanguage(int par) {
        setOption(LYConstants.SET_LANGUAGE, par);
    }

    //TV输出
    public void setTVMode(int par) {
        setOption(LYConstants.TV_MODE, par);
    }

    //设置wifi
    public void setWifi(String name, String password) {
        mSettingView.showProgress(true);
        // Name and password go through unchanged; the reply is judged only by status 0 versus
        // anything else.
        mCameraSetting.setWifi(name, password, new LYCallBack() {
            @Override
            public void onResult(int status, String xml) {
                mSettingView.showProgress(false);
                if (status == 0) {
                    mSettingView.showMsg(R.string.set_success);
                } else {
                    mSettingView.showMsg(R.string.set_failed);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mSettingView.showProgress(false);
                mSettingView.showMsg(R.string.set_failed);
            }
        });
    }

    //恢复出厂设置
    public void setSystemReset() {
        mSettingView.showProgress(true);
        // Any reply, success or not, leads to a full config reload; that reload's result is what
        // clears the spinner.
        mCameraSetting.setSystemReset(new LYCallBack() {
            @Override
            public void onResult(int status, String xml) {
                getAllConfig();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mSettingView.showProgress(false);
                mSettingView.showMsg(R.string.set_failed);
            }
        });
    }

    //切换视频模式
    public void changeVideoMode() {
        mSettingView.showProgress(true);
        // As with a reset, the reply's status is not checked: any reply reloads all settings, and
        // that reload clears the progress shown here.
        mCameraSetting.changeVideoMode(new LYCallBack() {
            @Override
            public void onResult(int status, String xml) {
                getAllConfig();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mSettingView.showProgress(false);
                mSettingView.showMsg(R.string.set_failed);
            }
        });
    }


    //影像分辨率
    public void getVideoResolution() {
        // Progress is shown here and hidden by either callback, so a failure clears it without any
        // message.
        mSettingView.showProgress(true);
        mCameraSetting.getResolution(new LYCallBack() {
            @Override
            public void onResult(int status, String xml) {
                // The names array is sized to the parsed list and filled in the same order, so
                // index i names list entry i; for three resolutions the view gets names[0..2]
                // beside list.get(0..2). An empty list gives an empty array.
                List<Resolution> list = LYParser.getResolutionList(xml);
                String[] resolution = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    Resolution r = list.get(i);
                    resolution[i] = r.getName();
                }
                mSettingView.showProgress(false);
                mSettingView.getVideoResolution(resolution, list);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mSettingView.showProgress(false);
            }
        });
    }

    //获取所有设置
    public void getAllConfig() {
        // Shows no progress of its own; its callbacks hide the progress started by setSystemReset
        // or changeVideoMode, and on error also show the failure message.
        mCameraSetting.getAllConfig(new LYCallBack() {
            @Override
            public void onResult(int status, String xml) {
                // The whole parsed map reaches the view in one call before progress is hidden.
                Map<Integer, Integer> settingList = LYParser.parseSetting(xml);
                mSettingView.getAllConfig(settingList);
                mSettingView.showProgress(false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mSettingView.showProgress(false);
                mSettingView.showMsg(R.string.set_failed);
            }
        });
    }


    //获取wifi信息
    public void getWifiDetail() {
        // The reply is read as two XML nodes, the wifi name and password tags, and both strings go
        // to the view together; nothing is shown on error.
        mCameraSetting.getWifiDetail(new LYCallBack() {
            @Override
            public void onResult(int status, String xml) {
                String name = LYParser.getNodeContent(xml, LYConstants.WIFI_NAMES);
                String password = LYParser.getNodeContent(xml, LYConstants.WIFI_PASSWORDS);
                mSettingView.getWifiDetail(name, password);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    //获取固件版本
    public void getFWVersion() {
        // The firmware version is the VERSION_STRING node's text, passed to the view as-is.
        mCameraSetting.getFWVersion(new LYCallBack() {
            @Override
            public void onResult(int status, String xml) {
                String msg = LYParser.getNodeContent(xml, LYConstants.VERSION_STRING);
                mSettingView.getFWVersion(msg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    //获取sdcard剩余空间
    public void getFreeSpace() {
        mCameraSetting.getFreeSpace(new LYCallBack() {
            @Override
            public void onResult(int status, String xml) {
                // The Value node must hold a whole number that fits a long, or parseLong throws;
                // convertFileSize turns it into the display string the view receives.
                long freeSpace = Long.parseLong(LYParser.getNodeContent(xml, "Value"));
                String result = StringUtils.convertFileSize(freeSpace);
                mSettingView.getFreeSpace(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    //格式化存储
    public void format(int par) {
        // Formatting reuses the option path with the FORMAT code, which triggers the free-space
        // refresh on success.
        setOption(LYConstants.FORMAT, par);
    }

    /**
     * Delegates straight to the business object with no callback, so the view gets no progress or
     * message.
     */
    public void clearCache() {
        mCameraSetting.clearCache();
    }
}
