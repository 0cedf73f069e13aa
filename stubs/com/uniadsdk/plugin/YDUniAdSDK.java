package com.uniadsdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

import com.dornelia.common.PandaFloatHelper;

/**
 * Stand-in for the ad SDK: no ads are served. Its floating view is the project's own default
 * PandaFloatHelper; the other calls only log.
 */
public class YDUniAdSDK {

    private static final String TAG = "YDUniAdSDK";
    private static final YDUniAdSDK INSTANCE = new YDUniAdSDK();

    private Context context;
    private PandaFloatHelper floatHelper;

    public static YDUniAdSDK getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
        Log.i(TAG, "setContext(" + context + ")");
    }

    /**
     * Each call builds a new helper, whose show replaces the older container; onDestory destroys
     * only the latest one.
     */
    public void showFloatingView(Activity activity) {
        floatHelper = new PandaFloatHelper(activity);
        floatHelper.setOnPandaClickListener(() -> Log.i(TAG, "floating view clicked"));
        floatHelper.show(0);
        Log.i(TAG, "showFloatingView(" + activity + ")");
    }

    public void onDestory() {
        if (floatHelper != null) {
            floatHelper.destroy();
            floatHelper = null;
        }
        Log.i(TAG, "onDestory()");
    }

    public void onCreate() {
        Log.i(TAG, "onCreate()");
    }

    public void reInit(Activity activity) {
        Log.i(TAG, "reInit(" + activity + ")");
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

    public void onScreenTouchEvent() {
        Log.i(TAG, "onScreenTouchEvent()");
    }

    /**
     * Logs the raw coordinates, which the touch test matches.
     */
    public void onScreenTouchEventXY(MotionEvent event) {
        Log.i(TAG, "onScreenTouchEventXY(" + event.getRawX() + ", " + event.getRawY() + ")");
    }
}
