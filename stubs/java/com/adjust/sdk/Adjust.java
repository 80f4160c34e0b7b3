package com.adjust.sdk;

import android.content.Context;

/** Stand-in for the Adjust attribution service: it keeps the push token it is handed. */
public class Adjust {
    static String pushToken;

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void setPushToken(String token, Context context) {
        pushToken = token;
    }
}
