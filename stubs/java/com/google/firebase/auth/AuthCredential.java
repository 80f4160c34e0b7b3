package com.google.firebase.auth;

/** Stand-in for Firebase Auth's AuthCredential: a provider and the account it vouches for. */
public class AuthCredential {
    private final String provider;
    final String account;

    AuthCredential(String provider, String account) {
        this.provider = provider;
        this.account = account;
    }

    public String getProvider() {
        return provider;
    }

    String key() {
        return provider + " " + account;
    }
}
