/*
 * Counts elapsed seconds on the Handler of the thread that creates it and reports each count, with
 * its formatted text, to a listener. startTimer posts a runnable that reports the current count,
 * adds one and reposts itself one second later. stopTimer removes pending runs and resets the
 * count to zero, so the next start reports 0 first.
 */
package com.elbedex.ldcam.utils;

import android.os.Handler;

public class TimerUtils {
    private int time;

    private final Handler mHandler = new Handler();

    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (onTimeChangeListener != null) {
                onTimeChangeListener.onTimeChange(time, StringUtils.formatRecordTime(time));
            }
            time++;
            mHandler.postDelayed(timerRunnable, 1000);
        }
    };
    private OnTimeChangeListener onTimeChangeListener;

    public TimerUtils() {
    }

    public TimerUtils(OnTimeChangeListener onTimeChangeListener) {
        this.onTimeChangeListener = onTimeChangeListener;
    }

    /**
     * The first report runs as soon as the handler's thread is free, not one second later.
     */
    public void startTimer() {
        mHandler.post(timerRunnable);
    }

    public void stopTimer() {
        mHandler.removeCallbacks(timerRunnable);
        time = 0;
    }

    public void setOnTimeChangeListener(OnTimeChangeListener onTimeChangeListener) {
        this.onTimeChangeListener = onTimeChangeListener;
    }

    public interface OnTimeChangeListener {
        void onTimeChange(int time, String timeText);
    }
}
