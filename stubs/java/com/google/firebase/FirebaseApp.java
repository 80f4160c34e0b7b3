package com.google.firebase;

import android.content.Context;

/** Stand-in for Firebase's app object: the services here need no set-up, so it is only made once. */
public class FirebaseApp {
    private static FirebaseApp instance;

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
