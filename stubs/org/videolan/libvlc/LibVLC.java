// Stand-in for the native live-view decoder (a renderer, not rebuilt): it keeps the media list,
// the attached surface and the playing state, and reports play, pause and stop through
// EventHandler; it decodes and draws nothing.
package org.videolan.libvlc;

import android.content.Context;
import android.view.Surface;

/**
 * playIndex plays only when the index is below the list size, pause acts only while playing, stop
 * always reports; destroy clears everything and drops the shared instance so getInstance makes a
 * new one. Setting methods ignore their arguments.
 */
public class LibVLC {

    public static final int HW_ACCELERATION_DISABLED = 0;

    private static final int STATE_STOPPED = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;

    private static LibVLC sInstance;

    private final MediaList mMediaList = new MediaList();
    private Surface mSurface;
    private int mState = STATE_STOPPED;

    public static LibVLC getInstance() {
        if (sInstance == null) {
            sInstance = new LibVLC();
        }
        return sInstance;
    }

    public static String PathToURI(String path) {
        return path.contains("://") ? path : "file://" + path;
    }

    public MediaList getMediaList() {
        return mMediaList;
    }

    public void attachSurface(Surface surface, IVideoPlayer player) {
        mSurface = surface;
    }

    public void detachSurface() {
        mSurface = null;
    }

    public void playIndex(int index) {
        if (index < mMediaList.size()) {
            setState(STATE_PLAYING, EventHandler.MediaPlayerPlaying);
        }
    }

    public void pause() {
        if (isPlaying()) {
            setState(STATE_PAUSED, EventHandler.MediaPlayerPaused);
        }
    }

    public void stop() {
        setState(STATE_STOPPED, EventHandler.MediaPlayerStopped);
    }

    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    public int getPlayerState() {
        return mState;
    }

    public void destroy() {
        mMediaList.clear();
        mSurface = null;
        mState = STATE_STOPPED;
        sInstance = null;
    }

    private void setState(int state, int event) {
        mState = state;
        EventHandler.getInstance().callback(event);
    }

    public void setHardwareAcceleration(int mode) {
    }

    public void setSubtitlesEncoding(String encoding) {
    }

    public void setChroma(String chroma) {
    }

    public void setNetworkCaching(int caching) {
    }

    public void setHttpReconnect(boolean reconnect) {
    }

    public void setFrameSkip(boolean frameSkip) {
    }

    public void restart(Context context) {
    }

    public void clearBuffer() {
    }

    public void changeset() {
    }
}
