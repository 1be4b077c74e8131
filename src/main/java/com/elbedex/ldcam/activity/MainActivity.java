/*
 * Shows a camera's live stream and its shooting controls, driven by MainAcPresenter through the
 * IMainView callbacks. RtspPlayer plays from a URL chosen by mode: 0 (photo) uses the HTTP URL and
 * 1 (video) the RTSP URL. Two static fields are shared state: currentMode is used by shooting,
 * refresh and layout, and isNeedRefresh is set when the media library opens. onRestart consumes
 * isNeedRefresh and asks the presenter to reapply the mode. Controls are dimmed and made
 * unclickable while busy, while recording, or while the camera is disconnected. On orientation
 * changes the live view is resized to 16:9 in video mode or 4:3 in photo mode.
 */
package com.elbedex.ldcam.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbedex.ldcam.LY.LYConstants;
import com.elbedex.ldcam.R;
import com.elbedex.ldcam.interfaces.IMainView;
import com.elbedex.ldcam.player.RtspPlayer;
import com.elbedex.ldcam.presenter.MainAcPresenter;
import com.elbedex.ldcam.utils.AnimUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements IMainView {

    /**
     * Mode 0 is photo and 1 is video, starting in video; it is static, so it outlives this
     * activity instance.
     */
    public static int currentMode = 1;
    @ViewInject(R.id.main_no_connect)
    private TextView noConnectCamera;
    @ViewInject(R.id.main_progress)
    private ProgressBar mProgress;
    @ViewInject(R.id.main_liveView)
    private SurfaceView mLiveView;
    @ViewInject(R.id.main_setting)
    private ImageView mSetting;
    @ViewInject(R.id.main_refresh)
    private ImageView mRefresh;
    @ViewInject(R.id.main_mediaLib)
    private ImageView mMediaLib;
    @ViewInject(R.id.main_changeMode)
    private CheckBox mChangeMode;
    @ViewInject(R.id.main_record_bg)
    private LinearLayout mRecordBg;
    @ViewInject(R.id.main_record_tip)
    private TextView mRecordTip;
    @ViewInject(R.id.main_record_time)
    private TextView mRecordTime;
    @ViewInject(R.id.main_shoot)
    private ImageView mShoot;
    @ViewInject(R.id.main_title)
    private RelativeLayout mTitleLayout;
    @ViewInject(R.id.main_bottom)
    private RelativeLayout mBottomLayout;
    private MainAcPresenter mPresenter;
    /**
     * Set when the media library opens and cleared in onRestart after one changeMode call.
     */
    public static boolean isNeedRefresh = false;
    /**
     * Starts on the RTSP URL to match the initial video mode; refresh swaps it.
     */
    private String url = LYConstants.RTSP_URL;
    private RtspPlayer mLivePlayer;
    /**
     * isConnect gates setControlViewEnable and onRestart; isRecording makes the shoot button stop
     * rather than start a recording.
     */
    private boolean isRecording, isConnect;
    private int mDeviceWidth, mDeviceHeight;

    @Override
    protected void initData() {
        mPresenter = new MainAcPresenter(this);
        // check here is paired with unCheck in onDestroy.
        mPresenter.check();
        mLivePlayer = new RtspPlayer(mLiveView, url, this);
        mLivePlayer.createPlayer();
        // Screen size is read here and again on each configuration change.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mDeviceHeight = dm.heightPixels;
        mDeviceWidth = dm.widthPixels;
    }

    @Override
    public void onScreenStateChanged(boolean isOn) {
    }

    @Override
    public void refresh(int par) {
        // Called with the mode to apply: hides the no-connection text, stores the mode, swaps the
        // shoot icon and restarts the player on that mode's URL.
        noConnectCamera.setVisibility(View.GONE);
        currentMode = par;
        mShoot.setImageResource(par == 0 ? R.drawable.take_photo : R.drawable.record);
        url = (par == 0 ? LYConstants.HTTP_URL : LYConstants.RTSP_URL);
        mLivePlayer.setUrl(url);
        mLivePlayer.refreshVideo();
    }

    @Override
    public void setControlViewEnable(boolean enable) {
        // Has no effect while disconnected, so the dimmed state set by connectCameraState stays in
        // place.
        if (!isConnect) {
            return;
        }
        float alpha = enable ? 1.0f : 0.5f;
        // The progress bar shows while controls are disabled and hides when they are enabled
        // again.
        int visible = enable ? View.GONE : View.VISIBLE;
        mProgress.setVisibility(visible);
        mMediaLib.setAlpha(alpha);
        mRefresh.setAlpha(alpha);
        mSetting.setAlpha(alpha);
        mChangeMode.setAlpha(alpha);
        mShoot.setAlpha(alpha);

        mMediaLib.setClickable(enable);
        mRefresh.setClickable(enable);
        mSetting.setClickable(enable);
        mChangeMode.setClickable(enable);
        mShoot.setClickable(enable);
    }

    @Override
    public void showTimerView(boolean isShow) {
        // play is called whether the timer is being shown or hidden.
        mLivePlayer.play();
        isRecording = isShow;
        // Recording dims and locks every control except the shoot button, which must stay usable
        // to stop the recording.
        float alpha = isShow ? 0.5f : 1.0f;
        int visible = isShow ? View.VISIBLE : View.GONE;
        mRecordBg.setVisibility(visible);
        mMediaLib.setAlpha(alpha);
        mRefresh.setAlpha(alpha);
        mSetting.setAlpha(alpha);
        mChangeMode.setAlpha(alpha);
        mMediaLib.setClickable(!isShow);
        mRefresh.setClickable(!isShow);
        mSetting.setClickable(!isShow);
        mChangeMode.setClickable(!isShow);
        // isShow is passed to AnimUtils.alphaAnim for the recording tip.
        AnimUtils.alphaAnim(mRecordTip, isShow);
    }

    @Override
    public void showTimerText(String second) {
        mRecordTime.setText(second);
    }

    @Override
    public void showMsg(int resId) {
        showToast(resId);
    }

    @Override
    public void setShootEnable(boolean enable) {
        mShoot.setAlpha(enable ? 1.0f : 0.5f);
        mShoot.setClickable(enable);

    }

    @Override
    public void connectCameraState(boolean isConnect) {
        this.isConnect = isConnect;
        if (isConnect) {
            // The mode and clock are reapplied 1000 ms after connecting, posted through mShoot so
            // they run on the UI thread.
            mShoot.postDelayed(new Runnable() {
                @Override
                public void run() {
                    noConnectCamera.setVisibility(View.GONE);
                    mPresenter.changeMode(currentMode);
                    mPresenter.setCurrentTime();
                }
            }, 1000);
        } else {
            // The record timer is stopped only if a recording was in progress when the link
            // dropped.
            if (isRecording) {
                mPresenter.stopTimer();
            }
            mPresenter.setFirst(true);
            setControlViewEnable(true);
            noConnectCamera.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);
            // Shoot, mode and settings are locked while disconnected; refresh and the media
            // library are left as they were.
            mShoot.setClickable(false);
            mChangeMode.setClickable(false);
            mSetting.setClickable(false);
            mShoot.setAlpha(0.5f);
            mChangeMode.setAlpha(0.5f);
            mSetting.setAlpha(0.5f);
        }
    }

    @Event({R.id.main_setting, R.id.main_refresh,
            R.id.main_mediaLib, R.id.main_shoot, R.id.main_liveView})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_refresh:
                mPresenter.changeMode(currentMode);
                break;
            case R.id.main_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.main_mediaLib:
                // Flags onRestart to reapply the mode when the user comes back from the file
                // screen.
                isNeedRefresh = true;
                startActivity(new Intent(this, FileActivity.class));
                break;
            case R.id.main_shoot:
                shoot();
                break;
            case R.id.main_liveView:
                // Tapping the live view toggles its selected state: selected hides the title and
                // bottom bars, and unselected shows them again.
                v.setSelected(!v.isSelected());
                int visible = v.isSelected() ? View.GONE : View.VISIBLE;
                mTitleLayout.setVisibility(visible);
                mBottomLayout.setVisibility(visible);
                break;
        }
    }

    private void shoot() {
        // Photo mode takes a picture; video mode calls record with 0 while recording and 1
        // otherwise.
        if (currentMode == 0) {
            mPresenter.takePhoto();
        } else {
            mPresenter.record(isRecording ? 0 : 1);
        }
    }

    @Event(type = CompoundButton.OnCheckedChangeListener.class, value = R.id.main_changeMode)
    private void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
        // Checked maps to video mode (1), unchecked to photo mode (0).
        int mode = isChecked ? 1 : 0;
        mPresenter.changeMode(mode);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reapplied only when connected and when the media library set the flag.
        if (isConnect && isNeedRefresh) {
            isNeedRefresh = false;
            mPresenter.changeMode(currentMode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.unCheck();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mDeviceHeight = dm.heightPixels;
        mDeviceWidth = dm.widthPixels;
        ViewGroup.LayoutParams lp = mLiveView.getLayoutParams();
        boolean isVideo = currentMode == 1;
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.height = mDeviceHeight;
            // Dividing first rounds down: a 1080-pixel landscape height gives 1080/9*16 = 1920
            // wide for video and 1080/3*4 = 1440 for photo.
            lp.width = isVideo ? (mDeviceHeight / 9) * 16 : (mDeviceHeight / 3) * 4;
            mLiveView.setLayoutParams(lp);
        } else {
            lp.width = mDeviceWidth;
            // For a 1080-pixel portrait width, video gives 1080/16 = 67, times 9 = 603 high, and
            // photo gives 1080/4*3 = 810.
            lp.height = isVideo ? (mDeviceWidth / 16) * 9 : (mDeviceWidth / 4) * 3;
            mLiveView.setLayoutParams(lp);
        }
    }

}
