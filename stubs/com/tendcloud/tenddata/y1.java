package com.tendcloud.tenddata;

import android.util.Log;

/** Stand-in for the analytics SDK: an event is logged, not sent. */
public class y1 {

    public static void a(String event, String key, String value) {
        Log.i("y1", "a(" + event + ", " + key + ", " + value + ")");
    }
}
