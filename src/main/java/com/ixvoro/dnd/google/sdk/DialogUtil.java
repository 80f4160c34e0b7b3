/*
 * Shows a non-cancelable sign-in dialog and switches it between its sign-in, progress and sign-out
 * panels. It also builds bare, top-anchored dialogs from a layout ID. openAlertDialog inflates the
 * layout and fills the view fields. It routes the Facebook, Google, guest and sign-out buttons to
 * one OnDialogButtonClickListener, passing the shared FirebaseAuth where the listener method takes
 * it. The panel methods and dismissDialog dereference those fields, so they may only run after
 * openAlertDialog. A second open replaces the fields with the new dialog's views.
 */
package com.ixvoro.dnd.google.sdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.ixvoro.dnd.google.DeviceInfo;
import com.ixvoro.dnd.google.GameActivity;
import com.ixvoro.dnd.google.R;
import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.internal.SignInButtonImpl;
import com.google.firebase.auth.FirebaseAuth;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DialogUtil {

    private FirebaseAuth mAuth;
    PercentRelativeLayout signOut;
    PercentRelativeLayout signIn;
    PercentRelativeLayout progressBar;
    PercentRelativeLayout percentRelativeLayout;
    Button signOutButton;
    SignInButtonImpl googleSignIn;
    LoginButton facebookSignIn;
    Button guestSignIn;
    String TAG = "LogIn";
    CallbackManager mCallbackManager = CallbackManager.Factory.create();
    GoogleSignInClient mGoogleSignInClient;
    DateFormat dateFormatSecond = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    private Context mContext;
    private View view;
    public DialogUtil(Context context) {
        mContext = context;
    }

    AlertDialog dialog;

    Button facebookButton;
    public void openAlertDialog(final OnDialogButtonClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        view = LayoutInflater.from(mContext).inflate(R.layout.sdk_layout, null);
        builder.setView(view);
        // Back cannot close this dialog; it stays until dismissDialog or a listener closes it.
        builder.setCancelable(false);
        dialog = builder.create();
        mAuth = FirebaseAuth.getInstance();
        signOut = view.findViewById(R.id.signOut);
        signOutButton = view.findViewById(R.id.signOutButton);
        googleSignIn = view.findViewById(R.id.googleSignIn);
        facebookSignIn = view.findViewById(R.id.facebookSignIn);
        facebookButton = view.findViewById(R.id.facebookButton);
        signIn = view.findViewById(R.id.signIn);
        guestSignIn = view.findViewById(R.id.GuestLoginButton);
        progressBar = view.findViewById(R.id.progressBar);
        percentRelativeLayout = view.findViewById(R.id.layout);
        facebookButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("Facebook", "Begin");
                        // Facebook and Google sign-in need a network. Without one, NONETWORK goes
                        // to GameActivity's handler and the listener is not called. Guest and
                        // sign-out skip this check.
                        if(DeviceInfo.isNetworkAvailable()) {
                            listener.onFacebookClick(facebookSignIn, mAuth);
                        }else{
                            Log.i("sdklog","  NONETWORK  ");
                            GameActivity.instance.mHandler.sendEmptyMessage(GameActivity.NONETWORK);
                        }
                    }
                });
        googleSignIn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(DeviceInfo.isNetworkAvailable()) {
                            listener.onGoogleSignInClicked(mAuth);
                        }else{
                            Log.i("sdklog","  NONETWORK  ");
                            GameActivity.instance.mHandler.sendEmptyMessage(GameActivity.NONETWORK);
                        }
                    }
                });
        signOutButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.omSignOutButtonClicked();
                    }


                });
        guestSignIn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onGuestButtonClicked(mAuth);
                    }
                });

        dialog.show();
    }
    /**
     * Signed-in state: hides the sign-in panel and shows the progress and sign-out panels
     * together.
     */
    public void showSignOut(){
        signIn.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        signOut.setVisibility(View.VISIBLE);
    }
    /**
     * Reverse of showSignOut: only the sign-in panel stays visible.
     */
    public void showLogin(){
        signIn.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        signOut.setVisibility(View.GONE);
    }

    /**
     * cancel() dismisses the dialog even though it was built non-cancelable. It acts on the dialog
     * from the latest openAlertDialog.
     */
    public void dismissDialog(){
        dialog.cancel();
    }
    /**
     * value is a View visibility constant such as View.VISIBLE or View.GONE, passed on unchanged.
     */
    public void updateSigin(int value){
        signIn.setVisibility(value);
    }
    public void updateProgressBar(int value){
        progressBar.setVisibility(value);
    }

    /**
     * Creates a separate Dialog but does not show it; the caller must call show(). The local
     * dialog shadows the field, so dismissDialog never touches it.
     */
    public Dialog openDialog( int ID) {
        final Dialog dialog = new Dialog(mContext);

        // Window features must be requested before setContentView, which is why this step comes
        // first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(ID);
        // Size and gravity are set after the content, so the window wraps the inflated layout and
        // sits at the top edge.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.TOP);
        // Back closes this dialog, but a touch outside it does not.
        dialog.setCancelable(true);

        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

}
