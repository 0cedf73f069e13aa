package com.ydtx.rhsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the channel SDK's preference helper: ints kept in one SharedPreferences file.
 */
public class SimplePreference {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("yd_simple_preference", Context.MODE_PRIVATE);
    }

    public static void putInt(String key, int value, Context context) {
        // apply() writes in the background, but reads in the same process see the value at once.
        preferences(context).edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defaultValue, Context context) {
        return preferences(context).getInt(key, defaultValue);
    }
}
