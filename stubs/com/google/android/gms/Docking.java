package com.google.android.gms;

import android.app.Activity;
import android.util.Log;

/** Stand-in for the docking hook that the activity calls at creation: it only logs. */
public class Docking {

    public static void fromActivityOnCreate(Activity activity) {
        Log.i("Docking", "fromActivityOnCreate(" + activity + ")");
    }
}
