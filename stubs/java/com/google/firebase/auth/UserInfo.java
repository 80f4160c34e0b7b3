package com.google.firebase.auth;

/** Stand-in for Firebase Auth's UserInfo: one identity of a player. */
public interface UserInfo {
    String getUid();

    String getProviderId();
}
