// Stand-in for the live-view decoder's event dispatch: each event goes to every registered
// handler as a message whose data Bundle holds it under "event".
package org.videolan.libvlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * Serves one lazily made shared instance; adding a handler twice registers it once, and handlers
 * receive events in registration order.
 */
public class EventHandler {

    public static final int MediaPlayerPlaying = 1;
    public static final int MediaPlayerPaused = 2;
    public static final int MediaPlayerStopped = 3;
    public static final int MediaPlayerEndReached = 4;
    public static final int MediaPlayerPositionChanged = 5;

    private static EventHandler sInstance;

    private final ArrayList<Handler> mHandlers = new ArrayList<>();

    public static EventHandler getInstance() {
        if (sInstance == null) {
            sInstance = new EventHandler();
        }
        return sInstance;
    }

    public void addHandler(Handler handler) {
        if (!mHandlers.contains(handler)) {
            mHandlers.add(handler);
        }
    }

    public void removeHandler(Handler handler) {
        mHandlers.remove(handler);
    }

    void callback(int event) {
        for (Handler handler : mHandlers) {
            Bundle data = new Bundle();
            data.putInt("event", event);
            Message msg = handler.obtainMessage();
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }
}
