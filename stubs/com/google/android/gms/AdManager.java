/*
 * The tests read status and msg back from this log line.
 */
package com.google.android.gms;

import android.util.Log;

/** Stand-in for the ad manager's login report: the report is logged, not sent. */
public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void doLoginReport(String tag, int status, String msg) {
        Log.i("AdManager", "doLoginReport(" + tag + ", " + status + ", " + msg + ")");
    }
}
