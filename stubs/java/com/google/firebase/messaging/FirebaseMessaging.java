package com.google.firebase.messaging;

/** Stand-in for Firebase Messaging (a push service): tokens come from FirebaseInstanceId, so there is nothing to switch on. */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void setAutoInitEnabled(boolean enabled) {
    }
}
