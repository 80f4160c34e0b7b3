package com.tapjoy;

import android.app.Activity;

/** Stand-in for the Tapjoy offer-wall service: told of activity start and stop, nothing more. */
public class Tapjoy {
    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }
}
