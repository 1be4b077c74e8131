package com.elbedex.ldcam.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.elbedex.ldcam.app.App;

public class CacheUtils {

    /**
     * Clears Glide's memory cache here, which must be the main thread, and its disk cache on a
     * thread of its own.
     */
    public static void clearImageAllCache() {
        final Context context = App.getContext();
        Glide.get(context).clearMemory();
        // Each call starts its own thread and returns at once, before the disk cache is cleared.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }
}
