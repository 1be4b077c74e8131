// Stand-in for the video player library's view (a renderer, not rebuilt): it keeps the path and
// the playing state, shows the buffering view until it plays and toggles its controller on a
// tap; it decodes and draws nothing.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.IMediaController;

/**
 * start() plays only when a path is set; pause and stopPlayback leave the buffering view as it
 * was, since only setVideoPath, setBufferingIndicator and start refresh it.
 */
public class PLVideoTextureView extends FrameLayout implements IMediaController.MediaPlayerControl {

    private IMediaController mController;
    private View mBufferingIndicator;
    private String mVideoPath;
    private boolean mPlaying;

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mController == null) {
                    return;
                }
                if (mController.isShowing()) {
                    mController.hide();
                } else {
                    mController.show();
                }
            }
        });
    }

    public void setMediaController(IMediaController controller) {
        mController = controller;
        controller.setMediaPlayer(this);
        controller.setAnchorView(this);
    }

    public void setVideoPath(String path) {
        mVideoPath = path;
        mPlaying = false;
        updateBuffering();
    }

    public void setBufferingIndicator(View view) {
        mBufferingIndicator = view;
        updateBuffering();
    }

    @Override
    public void start() {
        mPlaying = mVideoPath != null;
        updateBuffering();
    }

    @Override
    public void pause() {
        mPlaying = false;
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    public void stopPlayback() {
        mPlaying = false;
        mVideoPath = null;
    }

    private void updateBuffering() {
        if (mBufferingIndicator != null) {
            mBufferingIndicator.setVisibility(mPlaying ? GONE : VISIBLE);
        }
    }
}
