package com.adjust.sdk;

import android.content.Context;

/** Stand-in for the Adjust attribution service: it is told of resume, pause and the push token, and reports nowhere. */
public class Adjust {
    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void setPushToken(String token, Context context) {
    }
}
