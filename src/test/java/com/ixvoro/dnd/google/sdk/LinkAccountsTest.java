/*
 * Drives the account-linking dialog opened from the bling button and the login dialog built by
 * DialogUtil, answering each sign-in request the app starts through Robolectric's shadow of the
 * activity. The Google tests first give Firebase a user already tied to a Google account. After
 * the link or the player switch they check which userId the game's web view loads, the
 * googleIdbindStatusNum flag and the saved info files. The Facebook test answers the login
 * button's request with a token. The last test checks how the login dialog switches areas, routes
 * its buttons and checks the network.
 */
package com.ixvoro.dnd.google.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.ixvoro.dnd.google.AppTest;
import com.ixvoro.dnd.google.GameEnvironment;
import com.ixvoro.dnd.google.R;
import com.ixvoro.dnd.google.ToolUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Jobs 10 to 12: the link dialog with Google and Facebook, and the login dialog. */
public class LinkAccountsTest extends AppTest {

    /**
     * Clicks the bling button and lets the queued work run, then returns the dialog that click
     * showed; callers find the Google and Facebook buttons inside it.
     */
    private AlertDialog openLinkDialog() {
        activity.findViewById(R.id.buttonBling).performClick();
        idle();
        return dialog();
    }

    /** The host's account chooser answers with this account. */
    private void chooseGoogleAccount(String account) {
        // Takes the request the app made for a result; if nothing was started, asked is null and
        // the next line throws, so the click's work must have run first.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, asked.intent.getAction());
        // Answers that same recorded intent, so the result reaches the activity with the request
        // code the app used, carrying the chosen account as EXTRA_ACCOUNT.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, account));
        idle();
    }

    private String gameUserId() {
        // Waits for the activity's cached web view, then reads the userId query parameter of the
        // last URL loaded in web(); that id shows which player the game entered.
        until(() -> activity.mCacheWebView != null);
        return android.net.Uri.parse(shadowOf(web()).getLastLoadedUrl()).getQueryParameter("userId");
    }

    @Test
    public void googleLinksThenUnlinksWithoutSigningInAgain() throws Exception {
        // Both info files get the same player id before start.
        write(GameEnvironment.BASEINFODATFILE, "A20250303030303333333");
        write(GameEnvironment.CURRECTINFODATFILE, "A20250303030303333333");
        startToButtons();
        Button google = openLinkDialog().findViewById(R.id.googleSignIn);
        google.performClick();
        chooseGoogleAccount("ann@example.com");
        // The link is done only when the button reads Linked and the bind provider file holds
        // firebase; both are waited for because they change after the sign-in result.
        until(() -> google.getText().toString().equals("Linked"));
        until(() -> "firebase".equals(ToolUtils.readGoogleIdBindProviderIDFile()));

        // Counts token.do hits before unlinking; the equal count asserted afterwards shows that
        // unlinking asked the server for no new token.
        int tokens = server.hits("/partner/ddg/token.do");
        google.performClick();
        idle();
        assertEquals("Do you want to unlink the current account?", message());
        click(AlertDialog.BUTTON_POSITIVE);
        // The leading spaces are part of the label, so the match must be exact.
        until(() -> google.getText().toString().equals("      Sign in with Google"));
        assertEquals(0, GameEnvironment.googleIdbindStatusNum);
        assertEquals(tokens, server.hits("/partner/ddg/token.do"));
        assertNull(activity.mCacheWebView);
    }

    @Test
    public void googleAccountOfAnotherPlayerChangesToThatPlayer() throws Exception {
        // Creates a Firebase user through a custom token for that player id and links bob's Google
        // credential to it, so choosing bob later finds an account that belongs to another player.
        FirebaseAuth.getInstance().signInWithCustomToken("custom:A20200101000000111111").getResult().getUser()
                .linkWithCredential(GoogleAuthProvider.getCredential("bob@example.com", null));
        startToButtons();
        openLinkDialog().findViewById(R.id.googleSignIn).performClick();
        chooseGoogleAccount("bob@example.com");
        // String.valueOf turns a null message, while no dialog is up yet, into "null", so the wait
        // goes on instead of throwing.
        until(() -> String.valueOf(message()).startsWith("User data is linked"));
        // Accepting the switch makes the game load the other player's id, sets the bind status to
        // 1 and writes that id into the current info file.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("A20200101000000111111", gameUserId());
        assertEquals(1, GameEnvironment.googleIdbindStatusNum);
        until(() -> "A20200101000000111111".equals(ToolUtils.readCurrectInfoFile()));
    }

    @Test
    public void cancellingTheChangeKeepsTheOwnPlayer() throws Exception {
        FirebaseAuth.getInstance().signInWithCustomToken("custom:A20200101000000222222").getResult().getUser()
                .linkWithCredential(GoogleAuthProvider.getCredential("cy@example.com", null));
        startToButtons();
        String own = GameEnvironment.UserAccountInfoClientId;
        openLinkDialog().findViewById(R.id.googleSignIn).performClick();
        chooseGoogleAccount("cy@example.com");
        until(() -> String.valueOf(message()).startsWith("User data is linked"));
        // Declining keeps the player the game started with and leaves the bind status at 0.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(own, gameUserId());
        assertEquals(0, GameEnvironment.googleIdbindStatusNum);
    }

    @Test
    public void accountOfAPlayerWithoutClientIdOnlyOffersToGoBack() throws Exception {
        // This Google account signs in to Firebase directly, with no custom token, so its user
        // carries no game client id.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("dee@example.com", null));
        startToButtons();
        String own = GameEnvironment.UserAccountInfoClientId;
        openLinkDialog().findViewById(R.id.googleSignIn).performClick();
        chooseGoogleAccount("dee@example.com");
        until(() -> String.valueOf(message()).startsWith("User data is linked"));
        // With no client id to switch to, the negative button is hidden and the positive one only
        // returns to the own player.
        assertEquals(View.GONE, dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(own, gameUserId());
        assertEquals(0, GameEnvironment.googleIdbindStatusNum);
    }

    @Test
    public void facebookLinksThroughItsLoginButton() {
        startToButtons();
        Button facebook = openLinkDialog().findViewById(R.id.facebookButton);
        facebook.performClick();
        idle();
        // The Facebook button starts its own request for a result; answering it with EXTRA_TOKEN
        // and RESULT_OK makes the CallbackManager stub call onSuccess, after which the button
        // reads Linked.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginButton.ACTION_LOGIN, asked.intent.getAction());
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putExtra(LoginButton.EXTRA_TOKEN, "fb-ann"));
        until(() -> facebook.getText().toString().equals("Linked"));
        assertEquals(1, GameEnvironment.facebookIdbindStatusNum);
    }

    @Test
    public void loginDialogSwitchesAreasAndHandsButtonsToItsListener() {
        startToButtons();
        DialogUtil util = new DialogUtil(activity);
        // The SDKPlatform2 instance is the listener that receives the dialog's button clicks.
        util.openAlertDialog(SDKPlatform2.getInstance());
        AlertDialog d = dialog();
        // The sign-out area hides sign-in and shows the progress bar with it.
        util.showSignOut();
        assertEquals(View.GONE, d.findViewById(R.id.signIn).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.signOut).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.progressBar).getVisibility());
        util.showLogin();
        assertEquals(View.VISIBLE, d.findViewById(R.id.signIn).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.signOut).getVisibility());
        // These set the visibility they are given directly, apart from the area switches.
        util.updateProgressBar(View.VISIBLE);
        util.updateSigin(View.INVISIBLE);
        assertEquals(View.VISIBLE, d.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.INVISIBLE, d.findViewById(R.id.signIn).getVisibility());

        // The sign-out and guest clicks must only not throw; the Google click is checked by the
        // sign-in request it starts.
        d.findViewById(R.id.signOutButton).performClick();
        d.findViewById(R.id.GuestLoginButton).performClick();
        d.findViewById(R.id.googleSignIn).performClick();
        idle();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // The current network is kept so it can be restored after the offline check.
        NetworkInfo connected = network();
        setNetwork(null);
        d.findViewById(R.id.facebookButton).performClick();
        idle();
        // Offline, the Facebook button shows the network message and starts no login request.
        assertEquals("Check network error and cellular network settings.", message());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        setNetwork(connected);

        util.dismissDialog();
        assertFalse(d.isShowing());
        // openDialog builds a dialog from the layout without showing it.
        Dialog page = util.openDialog(R.layout.sdk_layout2);
        assertFalse(page.isShowing());
        assertTrue(page.findViewById(R.id.goBackButton) != null);
    }
}
