/*
 * listener registers for NETWORK_STATE_CHANGED_ACTION on the application context. Each broadcast
 * is turned into two flags and a dotted address for the callback. unListener unregisters the
 * receiver and drops the callback, so calls must be paired.
 */
package com.elbedex.ldcam.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.elbedex.ldcam.app.App;

/**
 * Reports every Wi-Fi network state change with the address of the network's DHCP server, which
 * on the camera's own network is the camera.
 */
public class WifiUtils {

    private WifiStateListener mListener;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // A broadcast without the NetworkInfo extra reports both flags as false instead of
            // failing.
            boolean isConnection = info != null && info.isConnected();
            boolean isConnecting = info != null && info.getState() == NetworkInfo.State.CONNECTING;
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            String ip = Formatter.formatIpAddress(wifiManager.getDhcpInfo().serverAddress);
            // unListener sets mListener to null, so this check covers an onReceive call that runs
            // after it.
            if (mListener != null) {
                mListener.onState(isConnection, isConnecting, ip);
            }
        }
    };

    public void listener(WifiStateListener listener) {
        mListener = listener;
        App.getContext().registerReceiver(mReceiver,
                new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    public void unListener() {
        App.getContext().unregisterReceiver(mReceiver);
        mListener = null;
    }

    public interface WifiStateListener {
        void onState(boolean isConnection, boolean isConnecting, String IP);
    }
}
