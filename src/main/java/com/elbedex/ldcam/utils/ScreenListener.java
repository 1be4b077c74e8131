/*
 * Registers one receiver on the application context for the screen-on, screen-off and user-present
 * actions and passes each one to a ScreenStateListener. Call begin before any broadcast is
 * expected, and call unregisterListener when you are done.
 */
package com.elbedex.ldcam.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elbedex.ldcam.app.App;

/**
 * Passes on the screen-on, screen-off and user-present broadcasts.
 */
public class ScreenListener {

    private ScreenStateListener mListener;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // begin sets mListener before it registers the receiver, so the listener is
                // already there when the first broadcast arrives.
                mListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mListener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                mListener.onUserPresent();
            }
        }
    };

    public void begin(ScreenStateListener listener) {
        mListener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        App.getContext().registerReceiver(mReceiver, filter);
    }

    public void unregisterListener() {
        // If begin was never called, or this runs a second time, unregisterReceiver throws
        // IllegalArgumentException because the receiver is not registered. mListener is left as it
        // was.
        App.getContext().unregisterReceiver(mReceiver);
    }

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
