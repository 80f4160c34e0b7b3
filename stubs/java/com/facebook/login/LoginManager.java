package com.facebook.login;

/** Stand-in for the Facebook SDK's LoginManager: no Facebook session is kept here, so logOut has none to end. */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }
}
