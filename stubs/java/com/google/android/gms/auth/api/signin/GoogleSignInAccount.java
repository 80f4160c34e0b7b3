package com.google.android.gms.auth.api.signin;

/** Stand-in for a signed-in Google account; its id token names the account. */
public class GoogleSignInAccount {
    private final String account;

    GoogleSignInAccount(String account) {
        this.account = account;
    }

    public String getId() {
        return account;
    }

    public String getIdToken() {
        return account;
    }
}
