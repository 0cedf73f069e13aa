package com.ydtx.rhsdk.plugin;

import android.app.Activity;
import android.util.Log;

import com.ydtx.rhsdk.IYDActivitySDKListener;
import com.ydtx.rhsdk.YDSDK;

/**
 * Stand-in for the channel SDK's user plugin. It offers every feature, and its exit is the
 * channel's quit.
 */
public class YDUser {

    private static final YDUser INSTANCE = new YDUser();

    public static YDUser getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores the method name and always answers true.
     */
    public boolean isSupport(String method) {
        return true;
    }

    public void exit() {
        Log.i("YDUser", "exit()");
        IYDActivitySDKListener listener = YDSDK.getInstance().getSDKListener();
        if (listener != null) {
            listener.onSureQuitResult();
        }
        // Only the activity that init last received gets finished.
        Activity activity = YDSDK.getInstance().getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
