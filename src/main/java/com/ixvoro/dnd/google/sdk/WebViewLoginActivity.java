package com.ixvoro.dnd.google.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvoro.dnd.google.GameEnvironment;
import com.ixvoro.dnd.google.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebViewLoginActivity extends Activity {
    AlertDialog dialog;
    private Context mContext;
    private View view;
    public WebView mWebView;
    /**
     * Message codes for mHandler. ChangeAppleBindBtnStatus has no case there, so posting it has no
     * effect.
     */
    public static final int GOBACK = 0;
    public static final int CLOSE = 1;
    public static final int ChangeAppleBindBtnStatus = 2;
    public static final int GOTORULE = 3;
    public static final int GOTORULE2 = 4;

    /**
     * ACTION_VIEW hands the https URI to whichever app handles it. If none is installed,
     * startActivity throws ActivityNotFoundException.
     */
    public void gotoRule() {
        Uri uri = Uri.parse("https://game-site.example/terms_of_service.html");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    public void gotoRule2() {
        Uri uri = Uri.parse("https://game-site.example/privacy_policy.html");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
    public  void hideNavigationBar(Window window)
    { // 实现全面屏体验
        int uiOptions = 0;
        // Same flag choice as the dialog helper: IMMERSIVE from KitKat on, LOW_PROFILE on older
        // versions, and any failure is ignored.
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

        try{
            window.getDecorView().setSystemUiVisibility(uiOptions);
        }catch(Exception e)
        {

        }
    }
    String url_login = "file:///android_asset/bestsdk/sdk.html";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static reference lets other code reach this activity. close() and onDestroy clear it.
        GameEnvironment.mWebViewLoginActivity = this;
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Needs to come before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The theme is set after super.onCreate and before any content view exists.
        super.setTheme(R.style.MyTheme);
        hideNavigationBar(this.getWindow());
        mWebView = new WebView(this);
        // 启用JS
        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setVerticalScrollBarEnabled(false); //垂直不显示
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setUseWideViewPort(true);//支持内容重新布局
        mWebView.getSettings().setAllowFileAccess(false);//禁止访问文件
        mWebView.getSettings().setLightTouchEnabled(false);//取消触摸光点
        // DOM storage and the database API let the page keep state locally between loads.
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);//开启本地DB
        mWebView.getSettings().setLoadWithOverviewMode(true);
//        设置WebView起始界面的缩放比例：
        mWebView.setInitialScale(30);


        // Replaces the page's alert() with a native dialog. The dialog is shown and the JsResult
        // is confirmed at once, so the script continues without waiting for Confirm.
        mWebView.setWebChromeClient(new WebChromeClient(){

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setMessage(message)
                        .setPositiveButton("Confirm", null);
                // Consumes every key event, so Back and other keys cannot close the alert; only
                // Confirm does.
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        Log.v("sdklog","onJsAlert keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });
                builder.setCancelable(false);
                AlertDialog alert = builder.create();
                alert.show();
                result.confirm();
                return true;
            };
        });
        // Focus lets the page's inputs receive keyboard input.
        mWebView.requestFocus();
        mWebView.requestFocusFromTouch();
        mWebView.setWebViewClient(new WebViewClient(){


            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);


            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Log.i("sdklog", "shouldOverrideUrlLoading url = " + url);
                if(url.indexOf("sound://") >= 0){
                    return true;
                }
                // link keeps the raw URL. If decoding fails, url also stays raw and reaches
                // jsToJavaFunction undecoded.
                final String link = url;
                try {
                    Log.i("sdklog", "shouldOverrideUrlLoading view loadUrl = " + URLDecoder.decode(url, "UTF-8"));

                    url = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // A non-gamatch URL is loaded here as it came, not in its decoded form. Returning
                // true below stops the WebView from loading it a second time.
                boolean handled =  jsToJavaFunction(url);
                Log.i("sdklog", "jsToJavaFunction view values = " + handled);
                if (!handled) {
                    Log.i("sdklog", "shouldOverrideUrlLoading view loadUrl = " + url);

                    view.loadUrl(link, null);

                }

                return true;
            }
        });
        // Loading of the start page begins before the WebView is set as the content view.
        mWebView.loadUrl(url_login);

        this.setContentView(mWebView);
    }

    public boolean jsToJavaFunction(String url) {
        Log.i("sdklog", "jsToJavaFunction url = " + url);
        boolean isSuccessIntercept = false;
        if (url.indexOf("gamatch://") >= 0) {
            url = url.substring(url.indexOf("://")+3,url.length());
            // The split runs on the decoded URL, so an encoded "%26" or "%3D" inside a value
            // already acts as a separator.
            String[] ps = url.split("&");
            String type = "";
            String keys = "";
            String values = "";
            for(int i=0;i<ps.length;i++){
                Log.i("sdklog"," p = " + ps[i] );
                String p = ps[i];
                // A part without "=" gives its whole text as the key. A repeated key overwrites
                // the earlier value.
                String key = p.split("=")[0];
                Log.i("sdklog","----------- key = " +key);
                if(key.equals("type")){
                    if(p.split("=").length>1){
                        type = p.split("=")[1];
                    }else{
                        type = "";
                    }
                }
                if(key.equals("key")){
                    if(p.split("=").length>1){
                        keys = p.split("=")[1];
                    }
                    Log.i("sdklog","----------- keys = " +keys);
                }
                if(key.equals("value")){
                    if(p.split("=").length>1){
                        values = p.split("=")[1];
                    }
                    Log.i("sdklog","----------- values = " +values);
                }
            }
            isSuccessIntercept = true;
            // The actions are posted rather than run inline, so they execute later on the
            // handler's thread, after this WebView callback returns.
            if (type.equals("login")) {
                        // Return to the game, then close this activity.
                        mHandler.sendEmptyMessage(GOBACK);
                    }
                    else if (type.equals("rule")){
                        mHandler.sendEmptyMessage(GOTORULE);
                    }
            else  if (type.equals("rule2")){
                mHandler.sendEmptyMessage(GOTORULE2);}
                    else if (type.equals("close")){
                        mHandler.sendEmptyMessage(CLOSE);
                    }

                }
                return isSuccessIntercept;

    }
    /**
     * Created with the no-argument constructor while the activity is being constructed. It is
     * therefore bound to that thread's Looper, which for an activity is the main thread.
     */
    public Handler mHandler = new Handler(){

        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            return super.sendMessageAtTime(msg, uptimeMillis);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GOBACK:
                    Log.i("sdklog"," GOBACK 111111111111111111111");
                    // SDKPlatform2 is told to return to the game before this activity finishes.
                    SDKPlatform2.getInstance().goGame();
                    close();
                    break;
                case CLOSE:
                    close();
                    break;
                case GOTORULE:
                    gotoRule();
                    break;
                case GOTORULE2:
                    gotoRule2();
                    break;
            }

        }

    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the static reference at once, before finish() leads to onDestroy.
     */
    public void close(){
        GameEnvironment.mWebViewLoginActivity = null;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check stops an older instance's late onDestroy from clearing a newer
        // instance that its own onCreate registered.
        if (GameEnvironment.mWebViewLoginActivity == this) {
            GameEnvironment.mWebViewLoginActivity = null;
        }
    }
}
