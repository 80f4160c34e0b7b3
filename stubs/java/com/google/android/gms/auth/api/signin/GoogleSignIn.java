package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google sign-in, a service these machines cannot reach. The account chooser is a
 * screen of the host: its result intent carries the chosen account under EXTRA_ACCOUNT.
 */
public final class GoogleSignIn {
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";
    private static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String account = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        if (account == null || account.isEmpty()) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED, "No account was chosen"));
        }
        return Task.forResult(new GoogleSignInAccount(account));
    }
}
