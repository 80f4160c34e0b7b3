package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for Firebase Auth's user: a player with the provider accounts linked to it. */
public class FirebaseUser implements UserInfo {
    private final FirebaseAuth auth;
    private final String uid;
    /** provider id to account */
    private final Map<String, String> linked = new LinkedHashMap<>();

    FirebaseUser(FirebaseAuth auth, String uid) {
        this.auth = auth;
        this.uid = uid;
    }

    @Override
    public String getUid() {
        return uid;
    }

    /** As the real service answers for its users. */
    @Override
    public String getProviderId() {
        return "firebase";
    }

    public List<UserInfo> getProviderData() {
        List<UserInfo> data = new ArrayList<>();
        data.add(this);
        synchronized (auth) {
            for (final Map.Entry<String, String> e : linked.entrySet()) {
                data.add(new UserInfo() {
                    public String getUid() {
                        return e.getValue();
                    }

                    public String getProviderId() {
                        return e.getKey();
                    }
                });
            }
        }
        return data;
    }

    /** Fails when another player holds the account. */
    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        synchronized (auth) {
            String holder = auth.holders.get(credential.key());
            if (holder != null && !holder.equals(uid)) {
                // This fails with IllegalStateException here, where Firebase fails with
                // FirebaseAuthUserCollisionException.
                return Task.forException(new IllegalStateException(
                        "This credential is already associated with a different user account."));
            }
            auth.holders.put(credential.key(), uid);
            // A second account for a provider already linked replaces the first here, whereas
            // Firebase fails that link.
            linked.put(credential.getProvider(), credential.account);
            return Task.forResult(new AuthResult(this));
        }
    }

    public Task<AuthResult> unlink(String providerId) {
        synchronized (auth) {
            String account = linked.remove(providerId);
            if (account == null) {
                return Task.forException(new IllegalStateException("User was not linked to " + providerId));
            }
            auth.holders.remove(new AuthCredential(providerId, account).key());
            return Task.forResult(new AuthResult(this));
        }
    }
}
