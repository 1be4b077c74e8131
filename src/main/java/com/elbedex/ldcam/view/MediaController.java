/*
 * A FrameLayout holding one button, which the player drives through IMediaController. The player
 * supplies the MediaPlayerControl and the anchor. show adds the controller to the anchor the first
 * time, refreshes the button label and schedules hide. The isShowing flag makes the shown and
 * hidden listeners fire only when the state actually changes. Tapping the button toggles playback,
 * then calls show again so the controls stay up.
 */
package com.elbedex.ldcam.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.elbedex.ldcam.R;
import com.pili.pldroid.player.IMediaController;

/**
 * Playback controls shown over the player: one play/pause button. It hides itself after a few
 * seconds and tells the listeners each time it shows or hides.
 */
public class MediaController extends FrameLayout implements IMediaController {

    /**
     * Milliseconds before the controller hides itself. Every show call restarts the full wait.
     */
    private static final int SHOW_TIME = 3000;

    private MediaPlayerControl mPlayer;
    private ViewGroup mAnchor;
    private Button mPlayPause;
    private boolean isShowing;
    private OnShownListener mShownListener;
    private OnHiddenListener mHiddenListener;

    private Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public MediaController(Context context) {
        super(context);
        mPlayPause = new Button(context);
        mPlayPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setMediaPlayer must have been called before the first tap, because mPlayer is
                // used without a check.
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }
                updatePlayPause();
                // Calling show again pushes the automatic hide back by another 3000 ms after each
                // tap.
                show();
            }
        });
        addView(mPlayPause);
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
    }

    @Override
    public void setAnchorView(View view) {
        // The anchor is cast to ViewGroup because show adds this view to it, so the anchor must be
        // a ViewGroup.
        mAnchor = (ViewGroup) view;
    }

    @Override
    public void show() {
        if (getParent() == null) {
            // getParent() is null only before the first show, so the controller is added once and
            // placed at the bottom centre.
            mAnchor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
        updatePlayPause();
        setVisibility(VISIBLE);
        // The pending hide is removed before a new one is posted, so only one timer is pending at
        // a time.
        removeCallbacks(mHideRunnable);
        postDelayed(mHideRunnable, SHOW_TIME);
        // If show runs while the controller is already showing, only the label and timer are
        // refreshed; the listeners are not called again.
        if (!isShowing) {
            isShowing = true;
            if (mShownListener != null) {
                mShownListener.onShown();
            }
        }
    }

    @Override
    public void hide() {
        // The pending hide is cancelled, so an explicit hide is not followed by a second, timed
        // one.
        removeCallbacks(mHideRunnable);
        setVisibility(GONE);
        if (isShowing) {
            isShowing = false;
            if (mHiddenListener != null) {
                mHiddenListener.onHidden();
            }
        }
    }

    @Override
    public boolean isShowing() {
        return isShowing;
    }

    private void updatePlayPause() {
        mPlayPause.setText(mPlayer.isPlaying() ? R.string.pause : R.string.play);
    }

    public void setOnShownListener(OnShownListener listener) {
        mShownListener = listener;
    }

    public void setOnHiddenListener(OnHiddenListener listener) {
        mHiddenListener = listener;
    }

    public interface OnShownListener {
        void onShown();
    }

    public interface OnHiddenListener {
        void onHidden();
    }
}
