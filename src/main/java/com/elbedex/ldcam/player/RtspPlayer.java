/*
 * Plays a stream address through LibVLC into a given SurfaceView. createPlayer builds and
 * configures the LibVLC instance and queues the media. The surface callbacks attach the video
 * output and start playback once a surface exists, and stop it when the surface goes away. LibVLC
 * events and video-size reports arrive on a Handler. It forwards play state changes to a static
 * StateChange listener and resizes the view to fit the video's aspect ratio. releasePlayer tears
 * everything down, and createPlayer must run again before further playback.
 */
package com.elbedex.ldcam.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaList;

@SuppressLint("HandlerLeak")
public class RtspPlayer
{
    /**
     * 回调接口
     *
     */
    public interface StateChange
    {
        /**
         * 开始播放
         */
        void onPlaying();

        /**
         * 准备就绪
         */
        void onReady();

        /**
         * 出错
         */
        void onError();

        /**
         * 暂停
         */
        void onPause();

        /**
         * 停止播放
         */
        void onStopped();

        /**
         * 播放结束
         */
        void onEnd();
    }

    private LibVLC libvlc;
    /**
     * These hold the last size reported by LibVLC, and releasePlayer resets them to 0.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Messages with this what value carry width and height in arg1 and arg2; every other message
     * is read as a LibVLC event from its bundle.
     */
    private final static int VideoSizeChanged = -1;
    private SurfaceHolder holder;
    private Activity mContext;
    private String mFilePath;
    /**
     * This is true while a surface is considered attached; it stops repeated surfaceChanged calls
     * from re-attaching, and play() does nothing while it is false.
     */
    private boolean isAttach;
    private SurfaceView mSurface;
    /**
     * This flag is only stored and returned for callers; nothing else in this class reads it.
     */
    private boolean isAttachWin;
    /**
     * The flag is static and shared by all instances; it makes onReady fire once on the first
     * position change after start or after each pause, stop or end.
     */
    private static boolean isFirst = true;

    /**
     * No LibVLC instance exists yet, so if the surface changes before createPlayer, isAttach
     * becomes true without attaching, and only refreshVideo can attach it later.
     */
    public RtspPlayer(SurfaceView view, String url, Activity ac) {
        mContext = ac;
        mFilePath = url;
        mSurface = view;
        holder = mSurface.getHolder();
        holder.addCallback(mSHCallback);
        mSurface.setFocusable(false);
        mSurface.setFocusableInTouchMode(false);
    }

    /**
     * 在视窗设置
     */
    public void attachWin()
    {
        isAttachWin = true;
    }

    /**
     * 取消视窗设置
     */
    public void detachWin()
    {
        isAttachWin = false;
    }

    /**
     * 是否在视窗设置状态
     */
    public boolean isAttachWin()
    {
        return isAttachWin;
    }

    /**
     * 刷新视频
     */
    public void refreshVideo()
    {
        // isAttach is forced true so the guard in play() passes even when surfaceChanged ran
        // before the player existed.
        isAttach = true;
        if (libvlc != null && holder != null && holder.getSurface() != null)
        {
            // Output is detached before being re-attached to the holder's current surface, and
            // play() then restarts the media from the beginning.
            libvlc.detachSurface();
            libvlc.attachSurface(holder.getSurface(), mVideoPlayer);
            play();
        }
    }

    private SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback()
    {
        @Override
        public void surfaceCreated(SurfaceHolder holder)
        {

        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceholder, int format,
                                   int width, int height)
        {
            // surfaceChanged can fire on every resize; only the first call attaches and starts
            // playback.
            if (isAttach)
            {
                return;
            }

            isAttach = true;
            if (libvlc != null && surfaceholder != null && surfaceholder.getSurface() != null)
            {
                libvlc.attachSurface(surfaceholder.getSurface(), mVideoPlayer);
                play();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceholder)
        {
            if (!isAttach)
            {
                return;
            }

            // Clearing the flag lets the next surfaceChanged attach a new surface again.
            isAttach = false;
            if (libvlc != null)
            {
                stop();
                libvlc.detachSurface();
            }
        }
    };

    IVideoPlayer mVideoPlayer = new IVideoPlayer()
    {
        @Override
        public void setSurfaceSize(int width, int height, int visibleWidth, int visibleHeight,
                                   int sarNum, int sarDen)
        {
            // Posting to mHandler makes setSize run on the thread whose Looper the Handler was
            // created with, where the view layout is changed.
            Message msg = Message.obtain(mHandler, VideoSizeChanged, width,height);
            msg.sendToTarget();
        }

        @Override
        public void eventHardwareAccelerationError()
        {

        }

    };

    /**
     * The listener is static, so setting it on one player replaces any other player's listener,
     * and releasePlayer on any instance clears it for all.
     */
    private static StateChange mStateListener;
    private Handler mHandler = new MyHandler(this);

    private static class MyHandler extends Handler
    {
        /**
         * A weak reference lets queued messages outlive a player without keeping it in memory.
         */
        private WeakReference<RtspPlayer> mOwner;

        public MyHandler(RtspPlayer owner)
        {
            mOwner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg)
        {
            RtspPlayer player = mOwner.get();
            if (msg.what == VideoSizeChanged)
            {
                // A player that is gone or already released has no window to size.
                if (player != null && player.mContext != null)
                {
                    player.setSize(msg.arg1, msg.arg2);
                }
                return;
            }

            // The event type is read from the "event" int in the message bundle.
            Bundle b = msg.getData();
            switch (b.getInt("event"))
            {
                case EventHandler.MediaPlayerPlaying:
                    System.out.println("MediaPlayerPlaying");
                    isFirst = true;
                    if (mStateListener != null)
                    {
                        mStateListener.onPlaying();
                    }

                    break;
                case EventHandler.MediaPlayerPaused:
                    System.out.println("MediaPlayerPaused");
                    isFirst = true;
                    if (mStateListener != null)
                    {
                        mStateListener.onPause();
                    }

                    break;
                case EventHandler.MediaPlayerStopped:
                    System.out.println("MediaPlayerStopped");
                    isFirst = true;
                    if (mStateListener != null)
                    {
                        mStateListener.onStopped();
                    }

                    break;
                case EventHandler.MediaPlayerEndReached:
                    System.out.println("MediaPlayerEndReached");
                    isFirst = true;
                    if (mStateListener != null)
                    {
                        mStateListener.onEnd();
                    }

                    break;
                case EventHandler.MediaPlayerPositionChanged:
                    if (isFirst)
                    {
                        isFirst = false;
                        System.out.println("MediaPlayerPositionChanged");
                        if (mStateListener != null)
                        {
                            mStateListener.onReady();
                        }
                    }

                    break;
                // Other LibVLC events are ignored.
                default:
                    return;
            }
        }
    }

    /**
     * 设置监听
     */
    public void setStateChangeListener(StateChange sc)
    {
        mStateListener = sc;
    }

    /**
     * 创建播放器
     */
    public void createPlayer()
    {
        Activity mContext = this.mContext;

        // Any earlier instance is released first; releasePlayer nulls holder and mContext if
        // libvlc existed, so both are set again here.
        releasePlayer();
        this.mContext = mContext;
        holder = mSurface.getHolder();
        try
        {
            libvlc = LibVLC.getInstance();
            libvlc.setHardwareAcceleration(LibVLC.HW_ACCELERATION_DISABLED);
            libvlc.setSubtitlesEncoding("");
            // A 32-bit RGBX surface format is paired with the RV32 chroma, with hardware decoding
            // disabled.
            holder.setFormat(PixelFormat.RGBX_8888);
            libvlc.setChroma("RV32");
            // This sets LibVLC's network caching in milliseconds; setNetWorkCaching can change it
            // later.
            libvlc.setNetworkCaching(300);
            libvlc.setHttpReconnect(true);

            libvlc.restart(mContext);

            libvlc.setFrameSkip(true);

            EventHandler em = EventHandler.getInstance();
            // Registering the handler routes LibVLC events to MyHandler until releasePlayer
            // removes it.
            em.addHandler(mHandler);
            holder.setKeepScreenOn(true);

            if (!TextUtils.isEmpty(mFilePath))
            {
                MediaList list = libvlc.getMediaList();
                list.clear();
                // The media is only queued here; playback starts from play() once a surface is
                // attached.
                list.add(new Media(libvlc, LibVLC.PathToURI(mFilePath)), false);
            }
        }
        catch (Exception e)
        {
            // Failures are only printed and the method returns normally, so libvlc may be set but
            // only partly configured.
            e.printStackTrace();
        }
    }

    /**
     * 重新加载播放地址
     */
    public void reload(String url)
    {
        // The media is replaced without starting it; a later play() rebuilds the list from the
        // stored address anyway.
        if (libvlc != null && !TextUtils.isEmpty(url))
        {
            mFilePath = url;
            MediaList list = libvlc.getMediaList();
            list.clear();
            list.add(new Media(libvlc, LibVLC.PathToURI(url)), false);
        }
    }

    /**
     * 设置直播缓冲
     */
    public void setNetWorkCaching(int caching)
    {
        if (libvlc != null)
        {
            libvlc.setNetworkCaching(caching);
        }
    }

    /**
     * 释放播放器
     */
    public void releasePlayer()
    {
        if (libvlc == null)
        {
            // Once released, or when never created, further calls return at once.
            return;
        }

        EventHandler em = EventHandler.getInstance();
        em.removeHandler(mHandler);
        mStateListener = null;
        // Playback is stopped before the output is detached and the instance destroyed;
        // afterwards, setSize and other mContext users must not run until createPlayer restores
        // it.
        stop();
        libvlc.detachSurface();
        holder = null;
        mContext = null;
        libvlc.clearBuffer();
        libvlc.changeset();
        libvlc.destroy();
        libvlc = null;
        mVideoWidth = 0;
        mVideoHeight = 0;
    }

    /**
     * 获取播放器状态
     */
    public boolean getPlayerState()
    {
        if (libvlc == null)
        {
            return false;
        }

        // Returns true when LibVLC reports playing or its raw state code equals 5, and false when
        // there is no player.
        int State = libvlc.getPlayerState();
        if (libvlc.isPlaying() || State == 5)
        {
            return true;
        }

        return false;
    }

    public void destroy()
    {
        releasePlayer();
    }

    public void pause()
    {
        if (libvlc != null && libvlc.isPlaying())
        {
            libvlc.pause();
        }
    }

    public void stop()
    {
        // Stop is skipped when nothing is playing or no address is set.
        if (libvlc != null && libvlc.isPlaying() && !TextUtils.isEmpty(mFilePath))
        {
            libvlc.stop();
        }
    }

    public boolean isPlaying()
    {
        // There is no null check here, so call it only between createPlayer and releasePlayer.
        return libvlc.isPlaying();
    }

    public void setUrl(String url)
    {
        // Only the stored address changes; it is used at the next play().
        mFilePath = url;
    }

    public void play()
    {
        if (!isAttach || libvlc == null)
        {
            return;
        }

        if (!TextUtils.isEmpty(mFilePath))
        {
            MediaList list = libvlc.getMediaList();
            list.clear();
            list.add(new Media(libvlc, LibVLC.PathToURI(mFilePath)), false);
            libvlc.pause();
            // Because the list is rebuilt and index 0 played each time, every call restarts the
            // stream from the stored address.
            libvlc.playIndex(0);
        }
    }

    public void setSize(int mVideoWidth, int mVideoHeight)
    {
        this.mVideoWidth = mVideoWidth;
        this.mVideoHeight = mVideoHeight;
        // A product of 0 or 1 skips layout; this also avoids dividing by a zero height in the
        // aspect ratio.
        if (this.mVideoWidth * this.mVideoHeight <= 1)
        {
            return;
        }

        setSize();
    }

    public void setSize()
    {
        int w = mContext.getWindow().getDecorView().getWidth();
        int h = mContext.getWindow().getDecorView().getHeight();
        boolean isPortrait = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        // The decor size is swapped when it disagrees with the orientation, e.g. 1080x1920
        // reported while in landscape becomes 1920x1080.
        if ((w > h && isPortrait) || (w < h && !isPortrait))
        {
            int i = w;
            w = h;
            h = i;
        }

        float videoAR = (float) mVideoWidth / (float) mVideoHeight;
        float screenAR = (float) w / (float) h;

        // The view is fitted inside the window: a 1280x720 video (ratio about 1.78) on a 1080x1920
        // portrait window gives a screen ratio of 0.5625, so h = 1080 / 1.78 ≈ 607 and the view is
        // 1080x607.
        if (screenAR < videoAR)
        {
            h = (int) (w / videoAR);
        }
        else
        {
            w = (int) (h * videoAR);
        }

        if (mVideoWidth != 0 && mVideoHeight != 0 && holder != null)
        {
            // The surface buffer keeps the video's native size while the view's layout size scales
            // it on screen.
            holder.setFixedSize(mVideoWidth, mVideoHeight);
        }

        ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
        lp.width = w;
        lp.height = h;
        mSurface.setLayoutParams(lp);
        mSurface.invalidate();
    }

    private DisplayMetrics getScreenModel()
    {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }
}
