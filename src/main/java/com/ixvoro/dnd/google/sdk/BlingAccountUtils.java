/*
 * Builds and shows a full-screen account-linking dialog with Facebook, Google and back buttons,
 * and keeps the button labels in step with the provider IDs saved through ToolUtils.
 * openAlertDialog must run first. It inflates the layout, fills the view fields, reads both saved
 * IDs into GameEnvironment and sets each bind status to 0 or 1. Clicks on the provider buttons go
 * to the caller's OnDialogButtonClickListener along with the shared FirebaseAuth instance. After a
 * link attempt, the change*BindBtnStatus methods relabel the buttons. The back button dismisses
 * the dialog and may reset the game through the SDKPlatform2 passed in.
 */
package com.ixvoro.dnd.google.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.ixvoro.dnd.google.GameEnvironment;
import com.ixvoro.dnd.google.R;
import com.ixvoro.dnd.google.ToolUtils;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.internal.SignInButtonImpl;
import com.google.firebase.auth.FirebaseAuth;

public class BlingAccountUtils {
    private FirebaseAuth mAuth;
    private View view;
    private Context mContext;
    /**
     * Set on each openAlertDialog call. The label methods below dereference these view fields, so
     * calling them before the first open throws NullPointerException.
     */
    AlertDialog dialog;
    SignInButtonImpl googleSignIn;
    LoginButton facebookSignIn;
    Button goBackButton;
    Button facebookButton;
    /**
     * Caller tag from the last openAlertDialog; the back button compares it with "game".
     */
    String from = "";
    int _isMerge = 0;
    /**
     * Always this same object, so reads through it inside the click listeners see the current
     * from, _isMerge and sdk values.
     */
    BlingAccountUtils instance;
    SDKPlatform2 sdk;
    public BlingAccountUtils(Context context){
        mContext = context;
        instance = this;
    }
    public  void hideNavigationBar(Window window)
    { // 实现全面屏体验
        int uiOptions = 0;
        // SYSTEM_UI_FLAG_IMMERSIVE exists only from KitKat on; older versions get LOW_PROFILE
        // instead, with the same hide and layout flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        else
        {
            uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  //HIDE_NAVIGATION BAR
                    | View.SYSTEM_UI_FLAG_FULLSCREEN //hide status bar
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }

        // A null window makes getDecorView throw. That exception, like any other here, is
        // swallowed, so the dialog stays usable without full-screen mode.
        try{
            window.getDecorView().setSystemUiVisibility(uiOptions);
        }catch(Exception e)
        {

        }
    }
    public void openAlertDialog(final OnDialogButtonClickListener listener, String from ,SDKPlatform2 sdk) {
        this.from = from;
        this.sdk = sdk;
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.Dialog_Fullscreen);
        view = LayoutInflater.from(mContext).inflate(R.layout.sdk_layout2, null);
        builder.setView(view);
        // Because the dialog is cancelable, Back also closes it, but that path skips the reset
        // check in the back button's listener.
        builder.setCancelable(true);
        dialog = builder.create();
        mAuth = FirebaseAuth.getInstance();
        googleSignIn = view.findViewById(R.id.googleSignIn);
        facebookSignIn = view.findViewById(R.id.facebookSignIn);
        goBackButton = view.findViewById(R.id.goBackButton);
        facebookButton = view.findViewById(R.id.facebookButton);

        facebookButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("Facebook", "Begin");
                        listener.onFacebookClick(facebookSignIn, mAuth);
                    }
                });
        // Any non-empty saved ID counts as linked, giving status 1 and the "Linked" label. A null
        // or empty ID leaves status 0 and keeps the layout's own text.
        GameEnvironment.facebookBindProviderID = ToolUtils.readFaceBookIdBindProviderIDFile();
        Log.i("sdklog", "getPre GameEnvironment.facebookBindProviderID = " + GameEnvironment.facebookBindProviderID);
        if(GameEnvironment.facebookBindProviderID == null || GameEnvironment.facebookBindProviderID.length() == 0 || GameEnvironment.facebookBindProviderID==""){
            GameEnvironment.facebookIdbindStatusNum = 0;
        }else{
            GameEnvironment.facebookIdbindStatusNum = 1;
            facebookButton.setText("Linked");
        }
        googleSignIn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onGoogleSignInClicked(mAuth);
                    }
                });
        // Same rule as for Facebook, applied to the Google ID, status and button.
        GameEnvironment.googleBindProviderID = ToolUtils.readGoogleIdBindProviderIDFile();
        Log.i("sdklog", "getPre GameEnvironment.googleBindProviderID = " + GameEnvironment.googleBindProviderID);
        if(GameEnvironment.googleBindProviderID==null || GameEnvironment.googleBindProviderID.length() == 0 || GameEnvironment.googleBindProviderID==""){
            GameEnvironment.googleIdbindStatusNum = 0;
        }else{

            GameEnvironment.googleIdbindStatusNum = 1;
            googleSignIn.setText("Linked");
        }

        goBackButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The game is reset only when the dialog came from "game" and _isMerge
                        // became 1 after opening. openAlertDialog clears it on every open.
                        if(instance.from.equals("game") && instance._isMerge == 1){
                            instance.sdk.resetGame();
                        }
                        dialog.dismiss();
                    }
                });
        // The system UI flags are put on the dialog's window only once the dialog is showing.
        dialog.show();
        hideNavigationBar(dialog.getWindow());
        _isMerge = 0;

    }

    /**
     * Reads the file afresh on each call and, unlike openAlertDialog, leaves GameEnvironment
     * untouched.
     */
    public String getFaceBookIdBindProviderID(){
        return  ToolUtils.readFaceBookIdBindProviderIDFile();
    }

    /**
     * String.getBytes uses the platform default charset. A null data throws NullPointerException
     * before anything is written.
     */
    public void saveFaceBookIdBindProviderID(String data){
        ToolUtils.saveFaceBookIdBindProviderIDFile(data.getBytes());
    }

    /**
     * Only 1 means linked; 0 or any other value restores the unlinked label, keeping its leading
     * spaces as written.
     */
    public void changeFaceBookBindBtnStatus(int status){
        if(status == 1){
            facebookButton.setText("Linked");
        }
        else{
            facebookButton.setText("      Link with Facebook");
        }
    }

    public String getGoogleIdBindProviderID(){
        return  ToolUtils.readGoogleIdBindProviderIDFile();
    }

    public void saveGoogleBindProviderID(String data){
        ToolUtils.saveGoogleIdBindProviderIDFile(data.getBytes());
    }

    /**
     * Same rule as changeFaceBookBindBtnStatus, applied to the Google button.
     */
    public void changeGoogleBindBtnStatus(int status){
        if(status == 1){
            googleSignIn.setText("Linked");
        }
        else{
            googleSignIn.setText("      Sign in with Google");
        }
    }
}
