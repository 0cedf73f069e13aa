package com.ydtx.rhsdk;

import android.app.Application;

/**
 * Stand-in for the channel SDK's Application: hands itself to YDSDK at app start.
 */
public class YDApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        YDSDK.getInstance().application = this;
    }
}
