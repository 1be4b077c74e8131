/*
 * Initialises xUtils, keeps itself in a static field for app-wide context access, and creates the
 * download directory at startup.
 */
package com.elbedex.ldcam.app;

import android.app.Application;
import android.content.Context;

import com.elbedex.ldcam.interfaces.Constants;
import com.elbedex.ldcam.utils.FileUtils;

import org.xutils.x;

public class App extends Application {

    private static App mApp;

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        // getContext and getInstance return null until this assignment has run in onCreate.
        mApp = this;
        FileUtils.createFileDirectory(Constants.DOWNLOAD_PATH);
    }

    public static Context getContext() {
        return mApp;
    }

    public static App getInstance() {
        return mApp;
    }
}
