/*
 * Runs the main camera screen: it tracks wifi and screen state for the view and sends photo,
 * record, mode and clock commands through a CameraControlBiz, disabling the controls while most
 * commands are pending. check registers the wifi and screen listeners and unCheck removes them, so
 * the two are called in pairs. The first mode change while isFirst is set also asks for the SD
 * card state, which later mode changes reuse to enable or disable shooting. A successful record
 * start runs a TimerUtils whose ticks reach the view through onTimeChange.
 */
package com.elbedex.ldcam.presenter;

import com.elbedex.ldcam.LY.LYCallBack;
import com.elbedex.ldcam.LY.LYConstants;
import com.elbedex.ldcam.LY.LYParser;
import com.elbedex.ldcam.R;
import com.elbedex.ldcam.biz.CameraControlBiz;
import com.elbedex.ldcam.interfaces.ICameraControl;
import com.elbedex.ldcam.interfaces.IMainView;
import com.elbedex.ldcam.utils.ScreenListener;
import com.elbedex.ldcam.utils.TimerUtils;
import com.elbedex.ldcam.utils.WifiUtils;

/**
 * @des 主页面逻辑处理
 */

public class MainAcPresenter implements TimerUtils.OnTimeChangeListener {
    private IMainView mMain;
    private ICameraControl mCameraBiz;
    private TimerUtils mTimer;
    private WifiUtils mWifiUtils;
    private ScreenListener mScreenListener;

    /**
     * Stays false until a card check reports an inserted card, so mode changes before any
     * successful check disable shooting.
     */
    private boolean isHaveSDCard;
    /**
     * Starts true so the first mode change runs the card check; setFirst(true) makes the next mode
     * change check again.
     */
    private boolean isFirst = true;

    public MainAcPresenter(IMainView iMainView) {
        this.mMain = iMainView;
        mCameraBiz = new CameraControlBiz();
        mTimer = new TimerUtils(this);
        mWifiUtils = new WifiUtils();
        mScreenListener = new ScreenListener();
    }

    public void check() {
        mWifiUtils.listener(new WifiUtils.WifiStateListener() {
            @Override
            public void onState(boolean isConnection, boolean isConnecting, String IP) {
                // The camera counts as connected only when wifi is up and the device's IP is
                // exactly the camera's address. IP is assumed non-null here.
                mMain.connectCameraState(isConnection && IP.equals(LYConstants.CAMERA_IP));
            }
        });

        mScreenListener.begin(new ScreenListener.ScreenStateListener() {
            @Override
            public void onScreenOn() {

            }

            @Override
            public void onScreenOff() {
                mMain.onScreenStateChanged(false);
            }

            // The view hears true only on user present, not on bare screen-on, so a lit but locked
            // screen stays reported as off.
            @Override
            public void onUserPresent() {
                mMain.onScreenStateChanged(true);
            }
        });
    }

    public void unCheck() {
        mWifiUtils.unListener();
        mScreenListener.unregisterListener();
    }

    public void takePhoto() {
        mMain.setControlViewEnable(false);
        mCameraBiz.takePhoto(new LYCallBack() {
            @Override
            public void onResult(int status, String xml) {
                // A -11 reply shows the no-more-space message; any other status only re-enables
                // the controls.
                if (status == -11) {
                    mMain.showMsg(R.string.sdcard_no_more_space);
                }
                mMain.setControlViewEnable(true);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mMain.setControlViewEnable(true);
            }
        });
    }

    public void record(final int par) {
        // Stopping (par 0) halts the timer before the request is sent, so the clock stops even if
        // the camera rejects the stop or the call errors.
        if (par == 0) {
            mTimer.stopTimer();
        }
        mMain.setControlViewEnable(false);
        mCameraBiz.record(par, new LYCallBack() {
            @Override
            public void onResult(int status, String xml) {
                boolean isVideo = true;
                // The timer starts only on a successful start (par 1, status 0).
                if (status == 0 && (par == 1)) {
                    mTimer.startTimer();
                } else if (status == -11) {
                    mMain.showMsg(R.string.sdcard_no_more_space);
                    isVideo = false;
                }
                mMain.setControlViewEnable(true);
                // The timer view shows only when starting without a no-space reply. Another
                // nonzero status still shows it, with the timer not running.
                mMain.showTimerView(par == 1 && isVideo);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mMain.setControlViewEnable(true);
            }
        });
    }

    public void setCurrentTime() {
        // The clock sync is fire-and-forget: both callbacks are empty and the controls are not
        // locked.
        mCameraBiz.setCurrentTime(new LYCallBack() {
            @Override
            public void onResult(int status, String xml) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    public void changeMode(final int par) {
        mMain.setControlViewEnable(false);
        mCameraBiz.changeMode(par, new LYCallBack() {
            @Override
            public void onResult(int status, String xml) {
                // On the first mode change, controls stay disabled until checkSDCard re-enables
                // them, whether or not that check succeeds.
                if (isFirst) {
                    isFirst = false;
                    checkSDCard();
                } else {
                    mMain.setControlViewEnable(true);
                    mMain.setShootEnable(isHaveSDCard);
                }
                // The view refreshes to par on every reply, on the first one before the card check
                // answers; on error it does not refresh.
                mMain.refresh(par);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mMain.setControlViewEnable(true);
            }
        });
    }

    private void checkSDCard() {
        mCameraBiz.checkSDCard(new LYCallBack() {
            @Override
            public void onResult(int status, String xml) {
                // Value must be an integer string; only CARD_INSERTED counts as a card, and any
                // other state shows the no-card message and disables shooting.
                int SDState = Integer.parseInt(LYParser.getNodeContent(xml, "Value"));
                isHaveSDCard = SDState == LYConstants.CARD_INSERTED;
                if (!isHaveSDCard)
                    mMain.showMsg(R.string.no_sdcard);
                mMain.setControlViewEnable(true);
                mMain.setShootEnable(isHaveSDCard);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On error isHaveSDCard and the shoot control keep their earlier values, and
                // isFirst is already false, so no recheck happens unless setFirst(true) is called.
                mMain.setControlViewEnable(true);
            }
        });
    }

    /**
     * Stops counting and hides the timer view locally; no command is sent to the camera.
     */
    public void stopTimer() {
        mTimer.stopTimer();
        mMain.showTimerView(false);
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public boolean isFirst() {
        return isFirst;
    }

    @Override
    public void onTimeChange(int time, String formatTime) {
        mMain.showTimerText(formatTime);
    }
}
