/*
 * Builds a download progress notification without posting it. The bar runs from 0 to 100 and the
 * text repeats the value, so 40 shows "40%" with the bar 40 percent full.
 */
package com.elbedex.ldcam.utils;

import android.content.Context;
import android.support.v7.app.NotificationCompat;

import com.elbedex.ldcam.R;

public class NotificationUtils {

    public static NotificationCompat.Builder createProgressNotification(Context context,
                                                                        String title,
                                                                        int progress) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.download)
                .setContentTitle(title)
                .setContentText(progress + "%")
                .setProgress(100, progress, false);
        return builder;
    }
}
