/*
 * Callbacks the sign-in dialogs call when their buttons are clicked, passing the dialog's
 * FirebaseAuth to the methods that take one.
 */
package com.ixvoro.dnd.google.sdk;

import com.facebook.login.widget.LoginButton;
import com.google.firebase.auth.FirebaseAuth;

public interface OnDialogButtonClickListener {
    public abstract void onFacebookClick(final LoginButton facebookSignIn, final FirebaseAuth mAuth);
    void onGoogleSignInClicked(final FirebaseAuth mAuth);
    void omSignOutButtonClicked();
    void onGuestButtonClicked(final FirebaseAuth mAuth);
}
