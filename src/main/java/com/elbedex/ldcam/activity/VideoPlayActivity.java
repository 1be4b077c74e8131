/*
 * Plays one video whose name and URL arrive as a FileModel on the EventBus once initData registers
 * the activity. The event handler builds a MediaController, wires it and the buffering layout into
 * the texture view and starts playback. The controller's shown and hidden callbacks switch the
 * system UI and the title bar together. Orientation changes toggle the fullscreen window flags,
 * onPause pauses the view, and onDestroy unregisters from the bus and then stops playback.
 */
package com.elbedex.ldcam.activity;

import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbedex.ldcam.R;
import com.elbedex.ldcam.model.FileModel;
import com.elbedex.ldcam.utils.EventBusUtils;
import com.elbedex.ldcam.view.MediaController;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_video_play)
public class VideoPlayActivity extends BaseActivity {

    @ViewInject(R.id.video_play_buffering_layout)
    private LinearLayout mBufferingLayout;

    @ViewInject(R.id.video_play_name)
    private TextView mVideoName;

    @ViewInject(R.id.video_play_view)
    private PLVideoTextureView mVideoView;

    @ViewInject(R.id.video_play_title)
    private RelativeLayout mTitle;

    private MediaController mMediaController;

    @Override
    protected void initData() {
        EventBusUtils.register(this);
    }

    /**
     * Because the subscription is sticky, registering in initData delivers the latest sticky
     * FileModel at once, so the sender can post before this activity exists; each delivery builds
     * a fresh controller and restarts the view on the new URL.
     */
    @Subscribe(sticky = true)
    public void onEvent(FileModel event) {
        mVideoName.setText(event.getName());
        mMediaController = new MediaController(this);
        mMediaController.setOnShownListener(onShowListener);
        mMediaController.setOnHiddenListener(onHiddenListener);
        mVideoView.setMediaController(mMediaController);
        mVideoView.setVideoPath(event.getUrl());
        // The buffering layout is handed to the player view, which shows it while data is loading.
        mVideoView.setBufferingIndicator(mBufferingLayout);
        mVideoView.start();
    }

    @Event(R.id.video_play_back)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.video_play_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape adds FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS so the video can extend over
        // the status bar area; portrait clears both, and any other orientation leaves the flags as
        // they are.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * While the controls are visible, the system bars and the title bar are shown, so the back
     * button is reachable.
     */
    private MediaController.OnShownListener onShowListener = new MediaController.OnShownListener() {
        @Override
        public void onShown() {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            mTitle.setVisibility(View.VISIBLE);
        }
    };

    /**
     * When the controls hide, the status bar and title are hidden, leaving only the video on
     * screen.
     */
    private MediaController.OnHiddenListener onHiddenListener = new MediaController.OnHiddenListener() {
        @Override
        public void onHidden() {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            mTitle.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering releases the bus's reference to this finishing activity before the player
        // is stopped.
        EventBusUtils.unRegister(this);
        mVideoView.stopPlayback();
    }

}
