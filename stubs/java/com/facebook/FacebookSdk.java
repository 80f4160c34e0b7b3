package com.facebook;

/** Stand-in for the Facebook SDK's set-up (a sign-in service these machines cannot reach). */
public class FacebookSdk {
    private static boolean autoInitEnabled;
    private static boolean initialized;

    public static void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public static void fullyInitialize() {
        initialized = true;
    }
}
