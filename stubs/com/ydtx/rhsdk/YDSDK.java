package com.ydtx.rhsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for the channel and sign-in SDK. init() signs in at once, as the SDK does after its
 * automatic sign-in; the other calls only log.
 */
public class YDSDK {

    private static final String TAG = "YDSDK";
    private static final YDSDK INSTANCE = new YDSDK();

    Application application;
    private Activity activity;
    private IYDActivitySDKListener listener;

    public static YDSDK getInstance() {
        return INSTANCE;
    }

    public Application getApplication() {
        return application;
    }

    /** The activity handed to init(), which the channel's exit finishes. */
    public Activity getActivity() {
        return activity;
    }

    public IYDActivitySDKListener getSDKListener() {
        return listener;
    }

    public void setSDKListener(IYDActivitySDKListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is recorded before the callback, so the listener already sees getActivity()
     * set; with no listener there is no sign-in callback.
     */
    public void init(Activity activity) {
        this.activity = activity;
        Log.i(TAG, "init(" + activity + ")");
        if (listener != null) {
            listener.onResult(4, "sign-in success");
        }
    }

    /**
     * Posts rather than runs, so the work happens only once the main looper is idled.
     */
    public void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void onCreate() {
        Log.i(TAG, "onCreate()");
    }

    public void onResume() {
        Log.i(TAG, "onResume()");
    }

    public void onPause() {
        Log.i(TAG, "onPause()");
    }

    public void onStop() {
        Log.i(TAG, "onStop()");
    }

    public void onStart() {
        Log.i(TAG, "onStart()");
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent(" + intent + ")");
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
    }

    public void onRestart() {
        Log.i(TAG, "onRestart()");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult(" + requestCode + ", " + resultCode + ", " + data + ")");
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionResult(" + requestCode + ", " + Arrays.toString(permissions) + ", "
                + Arrays.toString(grantResults) + ")");
    }
}
