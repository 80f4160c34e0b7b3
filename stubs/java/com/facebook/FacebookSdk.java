package com.facebook;

/** Stand-in for the Facebook SDK's set-up (a sign-in service these machines cannot reach): nothing to set up. */
public class FacebookSdk {
    public static void setAutoInitEnabled(boolean enabled) {
    }

    public static void fullyInitialize() {
    }
}
