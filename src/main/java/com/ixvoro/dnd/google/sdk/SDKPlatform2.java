/*
 * Connects a game activity to Firebase Authentication, Google Play Billing, Google and Facebook
 * account linking, and Tapjoy activity lifecycle calls. Login reads a saved client id, fetches a
 * Firebase custom token for it from the game server's token.do endpoint, and signs in with it. The
 * game URL is then built from the Firebase uid and handed to GameActivity. A purchase runs pay,
 * setBillingClient, queryPurchase, purchaseSku and onPurchasesUpdated, and ends with
 * verificationPayToken posting the consumed purchase to notify2.do. Linking attaches a provider
 * credential to the current Firebase user and, when that account already belongs to another user,
 * asks whether to switch ids. State is shared through static GameEnvironment fields and small
 * files written by ToolUtils, and the callbacks depend on onCreate having set context and instance
 * first.
 */
package com.ixvoro.dnd.google.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.ixvoro.dnd.google.DeviceInfo;
import com.ixvoro.dnd.google.GameActivity;
import com.ixvoro.dnd.google.GameEnvironment;
import com.ixvoro.dnd.google.Platform;
import com.ixvoro.dnd.google.R;
import com.ixvoro.dnd.google.ToolUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.widget.ShareDialog;
import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.UserInfo;
import com.tapjoy.TJPlacement;
import com.tapjoy.Tapjoy;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKPlatform2 implements Platform, OnDialogButtonClickListener, PurchasesUpdatedListener {
    /**
     * Set only in onCreate, so getInstance returns null until the host activity has called
     * onCreate on this object.
     */
    static SDKPlatform2 instance;
    /**
     * The host activity from onCreate, used to build the billing client, launch the billing flow
     * and Google sign-in, and scope the Firebase task listeners.
     */
    Activity context;
    GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code passed to startActivityForResult for Google sign-in and matched in
     * onActivityResult. checkpermission also uses 1, but permission results come through
     * onRequestPermissionsResult, a separate callback.
     */
    private static final int RC_SIGN_IN = 1;
    private FirebaseAnalytics mFirebaseAnalytics;
    private TJPlacement offerwallPlacement;
    EditText password;
    /**
     * When true, queryPurchase asks Play for the fixed SKU "1002" instead of the productid from
     * the order payload, while verification still reports the payload's own fields.
     */
    boolean payDebugMode=false;
    Button signOutButton;
    String tempUserEmailReset;
    BlingAccountUtils mBlingAccountUtil;
    QuickGameUtils qgGameUtils;
    /**
     * Created in onCreate with the no-argument Handler constructor, so it is bound to the looper
     * of the thread that called onCreate; stopAutoLoadOldUser removes runnable from it.
     */
    public Handler mHandler;
    ShareDialog shareDialog;
    String _payJson;
    /**
     * Payload of the order being bought, stored by queryPurchase and read later on the
     * verification thread; a later pay call replaces it, so verification reports whichever order
     * was queried last.
     */
    private JSONObject _payObject;
    String TAG="baijie";
    Runnable runnable;
    /**
     * Facebook callback manager; onActivityResult forwards every activity result to it, which is
     * how the LoginButton callback registered in onFacebookClick receives its result.
     */
    CallbackManager mCallbackManager= CallbackManager.Factory.create();
    DateFormat dateFormatSecond = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    private boolean isCanPay = false;

    /**
     * Returns the object registered by onCreate, or null if no onCreate has run yet.
     */
    public static SDKPlatform2 getInstance(){
        return instance;
    }


    @Override
    public void init(Activity _context) {
        // Only the FCM setup happens here; callBackLogin later reads FCMUtils.pushToken, which can
        // still be null if no token has arrived by then.
        FCMUtils.iniFCM();



    }

    /**
     * Builds the game URL from the Firebase uid, the current FCM push token, the channel code and
     * AAID. It then posts ADDCACHEWEBVIEW to GameActivity's handler. A null push token is concatenated
     * as the text "null".
     */
    public void callBackLogin(String uid){
        String pushToken= FCMUtils.pushToken;
        // Example: uid "u1", pushToken "p1" and AAID "a1" give GAMEURL +
        // "?userId=u1&pushToken=p1&channelCode=BESTEN_001_A&idfa=a1". The values are concatenated
        // exactly as they are, without encoding.
        GameActivity.instance.URLS=GameEnvironment.GAMEURL+"?userId="+uid+"&pushToken="+pushToken+"&channelCode=BESTEN_001_A&idfa="+GameEnvironment.AAID;
        // URLS has to be assigned before the message is sent, because the handler reads the field
        // when it processes ADDCACHEWEBVIEW.
        GameActivity.instance.mHandler.sendEmptyMessage(GameActivity.ADDCACHEWEBVIEW);
    }


    @Override
    public void login() {
        // Firebase must be initialized before getFirebaseToken calls FirebaseAuth.getInstance once
        // the token request returns.
        FirebaseApp.initializeApp(context);
        // Reads the client id saved by an earlier run or by a later account switch; this id is the
        // userId sent to token.do.
        GameEnvironment.CurrectUserAccountInfoClientId= ToolUtils.readCurrectInfoFile();
        Log.i(TAG,"getPre GameEnvironment.CurrectUserAccountInfoClientId = "+GameEnvironment.CurrectUserAccountInfoClientId);
        // A null or empty file value means no id has been saved yet. Any non-empty value is kept
        // as it is, even one that no longer matches UserAccountInfoClientId.
        if(GameEnvironment.CurrectUserAccountInfoClientId==null||GameEnvironment.CurrectUserAccountInfoClientId.length()==0||GameEnvironment.CurrectUserAccountInfoClientId==""){
            // Falls back to the device's own client id and saves it, so the next login reads the
            // same id instead of repeating the fallback.
            GameEnvironment.CurrectUserAccountInfoClientId=GameEnvironment.UserAccountInfoClientId;
            ToolUtils.saveCurrectInfoFile(GameEnvironment.CurrectUserAccountInfoClientId.getBytes());
            Log.i(TAG,"set GameEnvironment.CurrectUserAccountInfoClientId = "+GameEnvironment.CurrectUserAccountInfoClientId);

        }
        // The bar is closed only inside getFirebaseToken's completion listener, which runs only
        // after a token fetch has succeeded and sign-in has finished.
        GameActivity.instance.showBar("Processing");
        // Returns at once, because the token request runs on its own thread and keeps retrying
        // until the server answers with 200 or 201.
        connectServerForFireBase();
    }

    /**
     * A non-empty quick-game file, written by saveQuick after the first successful login, skips
     * the web login. Without a network, NONETWORK is sent to the handler instead.
     */
    @Override
    public void showWebViewLogin() {
        if(checkQuick()){
            if(DeviceInfo.isNetworkAvailable()){
                // The quick path skips the token fetch entirely and builds the game URL from
                // whatever Firebase user is currently signed in.
                loginSuccessCallBack();
            }else{
                Log.i(TAG,"  NONETWORK  ");
                GameActivity.instance.mHandler.sendEmptyMessage(GameActivity.NONETWORK);
            }
        }else{
            // FLAG_ACTIVITY_NEW_TASK lets the login activity start from the stored GameActivity
            // instance whatever task state it is in.
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(GameActivity.instance, WebViewLoginActivity.class);
            GameActivity.instance.startActivity(intent);
        }

    }

    protected void saveToDatabase(String userId, String userEmail, String userName,String timestamp,String method) {

    }

    @Override
    public void showBlind() {
        // Passes this object as the listener, so the dialog's buttons can reach this class's
        // overrides such as onGoogleSignInClicked, onFacebookClick and omSignOutButtonClicked.
        mBlingAccountUtil.openAlertDialog(this,"login",this);


    }

    public void stopAutoLoadOldUser(){
        // Cancels any pending post of runnable on mHandler; messages already running are not
        // affected.
        mHandler.removeCallbacks(runnable);
    }

    @Override
    public void omSignOutButtonClicked() {
        // The sign-out button only cancels the pending runnable; it does not sign out of Firebase,
        // Google or Facebook.
        stopAutoLoadOldUser();

    }

    public void resetGame() {
        // Re-enters the game through loginSuccessCallBack, which re-saves the quick flag and
        // rebuilds the URL from the current Firebase uid.
        goGame();
    }



    @Override
    public void logout() {
        Log.i(TAG,"try interface and adapter in mainActivity and this is the positive button");
        // AuthUI signs out asynchronously, so the log line after this chain runs before either
        // listener fires. A toast reports completion or the exception text.
        AuthUI.getInstance()
                .signOut(context)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    public void onComplete(@NonNull Task<Void> task) {
                        // user is now signed out
                        Toast.makeText(context,"Sign Out",Toast.LENGTH_LONG).show();

                    }
                })
                .addOnFailureListener( new OnFailureListener() {
                    @Override
                    public void onFailure( Exception e) {
                        Toast.makeText(context,e.toString(),Toast.LENGTH_SHORT).show();
                    }
                } );
        Log.i(TAG,"LogOut");
    }

    private  void  adjustPay(){

    }

    private void setBillingClient(final JSONObject payObject) throws JSONException {
        Log.i(TAG,"setBillingClient ");
        // A new client is built on every call, with this object as the PurchasesUpdatedListener,
        // so onPurchasesUpdated receives the purchase results. The billing library requires
        // enablePendingPurchases before build.
        billingClient =BillingClient.newBuilder(context)
                  .setListener(this) .enablePendingPurchases().build();

          // Connection is asynchronous; only an OK setup result continues to queryPurchase with
          // the same payload.
          billingClient.startConnection(new BillingClientStateListener() {
              @Override
              public void onBillingSetupFinished(BillingResult billingResult) {
                  if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                      Log.i(TAG, "Connection Connection ok  ");
                      try {
                          queryPurchase(payObject);
                      } catch (JSONException e) {
                          e.printStackTrace();
                      }
                  } else {
                      // Any non-OK setup code rebuilds the client and reconnects straight away
                      // with the same payload, with no delay between attempts and no count.
                      Log.i(TAG, "Connection Error: " + billingResult.getResponseCode());
                      try {
                          setBillingClient(payObject);
                      } catch (JSONException e) {
                          e.printStackTrace();
                      }
                  }
              }

              @Override
              public void onBillingServiceDisconnected() {

                  try {
                      // A service disconnect also rebuilds the client and reconnects, which starts
                      // queryPurchase again for the stored payload once setup reports OK.
                      setBillingClient(payObject);
                  } catch (JSONException e) {
                      e.printStackTrace();
                  }

              }
          });

      }


    /**
     * Replaced on each setBillingClient call; purchaseSku, queryPurchase and onPurchasesUpdated
     * all use whichever client was built last.
     */
    private BillingClient billingClient;

    private void queryPurchase(final JSONObject payObject ) throws JSONException{
        // getString throws JSONException when productid is missing; the setup listener catches it
        // and only prints it, so no billing flow starts.
        Log.i("baijie"," queryPurchase productid = " + payObject.getString("productid"));



        List<String> skuList = new ArrayList<>();
        if(payDebugMode){
            skuList.add( "1002");
        }else{
            skuList.add( payObject.getString("productid"));
        }
        // Saved before any Play call so verificationPayToken can read the order fields once the
        // purchase has been consumed.
        _payObject = payObject;

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        // Synchronous lookup of the in-app purchases Play reports as owned, needed here so they
        // can be consumed before the new buy.
        Purchase.PurchasesResult purchasesResult= billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> purchasesList=purchasesResult.getPurchasesList();

        // A null purchase list skips the SKU query as well, so the purchase flow does not start
        // for this order and no alert is shown.
        if(purchasesList!=null){
            // Consume purchases left over from earlier attempts before buying again
            for(int i=0;i<purchasesList.size();i++){
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchasesList.get(i).getPurchaseToken())
                                .build();

                // The consume result is only logged; success or failure of this cleanup does not
                // change what happens next.
                ConsumeResponseListener listener = new  ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String outToken) {
                           Log.i(TAG,"Clear History = "+outToken);
                    }
                };
                billingClient.consumeAsync(consumeParams,listener);
            }
            // Issued right after the consume calls are queued, without waiting for them, and asks
            // for the details of the single SKU in skuList.
            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,
                                                         List<SkuDetails> skuDetailsList) {
                            // Process the result.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                                Log.i(TAG,"Query Details = "+skuDetailsList.toString());
                                Log.i(TAG,"skuDetailsList.size() = "+skuDetailsList.size());
                                // Only the first SKU detail is bought. An OK response with an
                                // empty list ends here with no purchase and no alert.
                                if(skuDetailsList.size()>0){
                                    Log.i(TAG,"skuDetailsList  = ");
                                    purchaseSku(skuDetailsList.get(0));
                                }

                            }else{
                                Log.i("baijie","2 주문 처리에 실패했습니다. 인터넷 연결을 확인해 주세요");
                                // orderNo here is the field set in pay, so the message names the
                                // order that pay last parsed.
                                GameActivity.instance.alert("Due to network problems, the processing of order number "+orderNo+" was unsuccessful.");
                            }
                        }
                    });
        }
    }

    /**
     * Starts the Play purchase screen on the host activity; the response code is only logged, and
     * the outcome arrives later in onPurchasesUpdated.
     */
    private void purchaseSku(SkuDetails skuDetails) {
        Log.i(TAG,"purchaseSku 1 ");
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        Log.i(TAG,"purchaseSku 2 ");
        BillingResult responseCode = billingClient.launchBillingFlow(context, billingFlowParams);
         Log.i(TAG,"Purchase = "+ Integer.valueOf(responseCode.getResponseCode()).toString());

    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   List<Purchase> purchases) {

        Log.i(TAG,"onPurchasesUpdated  responseCode =  "+ billingResult.getResponseCode());
        // On OK only the first purchase in the list is handled: it is consumed and then reported
        // to the server. Any further entries are left as they are.
        if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
            Log.i(TAG,"PURCHASE = "+ Integer.valueOf(billingResult.getResponseCode()).toString());
            Log.i(TAG,"PURCHASE = "+ purchases.toString());
            // The SKU is captured here for the later verification request, because the consume
            // callback only returns the token.
            final String  produceId = purchases.get(0).getSku();
            Purchase p= purchases.get(0);
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchases.get(0).getPurchaseToken())
                            .build();

            ConsumeResponseListener listener = new  ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, final String outToken) {

                    // Verification runs only after a successful consume. A failed consume is
                    // silent, and the server is not told about the purchase.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Handle the success of the consume operation.
                        Log.i(TAG,"Finish Purchase"+outToken);
                        verificationPayToken(outToken,produceId,p);

                    }
                }
            };
            // The item is consumed before the server has confirmed it, so the server report is the
            // only record of this purchase in the game.
            billingClient.consumeAsync(consumeParams, listener);


        } else if (billingResult.getResponseCode() ==
                BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            GameActivity.instance.alert("Settlement has been cancelled.");
        } else {
            // Every code other than OK and USER_CANCELED, including errors from the billing
            // service, shows the same network message with the current orderNo.
            Log.i("baijie","3 주문 처리에 실패했습니다. 인터넷 연결을 확인해 주세요");
            GameActivity.instance.alert("Due to network problems, the processing of order number "+orderNo+" was unsuccessful.");
        }
    }

    private final Set<Purchase> purchaseConsumptionInProcess = new HashSet<>();
    /**
     * Counts server verification retries; pay resets it to 0. With the limit of 5 checked before
     * each increment, one order gets at most 6 posts: the first one plus retries at counts 0 to 4.
     */
    int payTryNum=0;

    /**
     * productid and orderNo are read before the thread starts. If either key is missing, the
     * JSONException is swallowed below and nothing is sent.
     */
    private void verificationPayToken(final String pToken, final String produceId, final Purchase purchases){
        try {
            String socket_id =  _payObject.getString("productid");
            final String orderNo= _payObject.getString("orderNo");
            // The HTTP work runs on a new thread because Android rejects network calls on the main
            // thread. Each retry starts yet another thread.
            new Thread(){
                public void run() {
                    // Start time for the 6-second check in the catch block, measured per attempt.
                    long currenct_time=System.currentTimeMillis();
                    try {
                        // Example: a GAMEURL ending in ".../game.do" becomes ".../notify2.do". The
                        // replacement only works if GAMEURL contains "game.do".
                        String urls = GameEnvironment.GAMEURL.replace("game.do","notify2.do");
                        // Each getString below throws JSONException when its key is absent. The
                        // outer catch then applies the 6-second retry rule.
                        String amount =  _payObject.getString("amount");
                        String Subject =  _payObject.getString("Subject");
                        String extraInfo =  _payObject.getString("extraInfo");
                        String roleid = _payObject.getString("roleid");
                        String rolename = _payObject.getString("rolename");
                        String rolelevel = _payObject.getString("rolelevel");
                        String serverid = _payObject.getString("serverid");
                        String servername = _payObject.getString("servername");
                        String rolevip = _payObject.getString("rolevip");
                        String partId = _payObject.getString("partId");
                        String balance = _payObject.getString("balance");
                        String productid = _payObject.getString("productid");
                        String itemid = _payObject.getString("itemid");
                        String username = _payObject.getString("username");

                        // Play's original purchase JSON is parsed only to copy purchaseState out,
                        // and is also sent whole as googlePart.
                        JSONObject googlePay = new JSONObject(purchases.getOriginalJson());

                        JSONObject json = new JSONObject();
                        json.put("channelCode","BESTEN_001_A");
                        json.put("purchaseState",googlePay.get("purchaseState"));
                        json.put("googlePackageName",purchases.getPackageName());
                        json.put("googlePurchase",purchases.getPurchaseTime());
                        json.put("googleOrderId",purchases.getOrderId());
                        json.put("googleSignature",purchases.getSignature());
                        // The sign field is always the literal "1" in this request.
                        json.put("sign","1");
                        json.put("produceId",produceId);
                        json.put("purchaseToken",pToken);
                        json.put("amount", amount);
                        // orderId is the game's own order number from the payload, while
                        // googleOrderId carries Play's order id.
                        json.put("orderId", orderNo);
                        json.put("serverId", serverid);
                        json.put("serverName", servername);
                        json.put("username", username);
                        json.put("roleId", roleid);
                        json.put("roleName", rolename);
                        json.put("apk", context.getPackageName());
                        json.put("googlePart", googlePay.toString());
                        Log.i(TAG," yanzheng payInfo = "+json.toString());

                        URL url = new URL(urls);
                        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                        connection.setDoOutput(true);
                        // With 60-second timeouts, a timed-out attempt takes at least 60 s, which
                        // is past the 6-second threshold in the catch block, so timeouts always
                        // count toward the retries.
                        connection.setConnectTimeout(60 * 1000);
                        connection.setReadTimeout(60 * 1000);
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("Content-Type",
                                "application/json;charset=utf-8");

                        // The body is written with the writer's default charset, which is UTF-8 on
                        // Android, matching the declared Content-Type.
                        OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
                        writer.write(json.toString());
                        writer.flush();
                        writer.close();

                        String charset = connection.getContentEncoding();
                        // Blocks until the server answers; this call sends the request if it has
                        // not been sent already.
                        int responseCode = connection.getResponseCode();

                        // Only 200 and 201 are parsed. Any other status is just logged, without a
                        // retry or an alert to the player.
                        if (responseCode == 200 || responseCode == 201) {
                            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                            StringBuilder sbBuilder = new StringBuilder();
                            String line;
                            while ((line = reader.readLine()) != null) {
                                // Each line gets a newline appended; JSON parsing ignores that
                                // whitespace.
                                sbBuilder.append(line + "\n");
                            }
                            reader.close();

                            String json_res = sbBuilder.toString();
                            Log.i("baijie","notify2 json = "+json_res);
                            JSONObject js2 = new JSONObject(json_res);
                            Log.i("baijie","json = "+"111111111111");
                            // The response must contain success, channelOrderId, orderId,
                            // productId, isSandbox, amount and exits. A missing key throws, and
                            // the catch block decides whether to retry.
                            final boolean success = js2.getBoolean("success");
                            Log.i("baijie","json = "+"success ="+success);
                            String platform = js2.getString("channelOrderId");
                            String orderId = js2.getString("orderId");
                            String productId = js2.getString("productId");
                            final boolean isSandbox =  js2.getBoolean("isSandbox");
                            // amount arrives in hundredths: for example 1099 becomes 1099f / 100 =
                            // 10.99, and the price string is "10.99".
                            Float fAmount = Float.valueOf(js2.getLong("amount"))/100;
                            boolean exits = js2.getBoolean("exits");

                            final String price = String.valueOf(fAmount);

                           // On success this method does nothing further; no callback to the game
                           // is made here.
                           if(success){
                           }else{
                               // Server rejected the purchase: retry up to 5 times
                               if(payTryNum<5){
                                   payTryNum++;
                                   // The retry is immediate, with no delay: it starts a fresh
                                   // thread through verificationPayToken and lets this thread end.
                                   verificationPayToken(pToken,produceId, purchases);
                               }else{
                                   Log.i("baijie","4 주문 처리에 실패했습니다. 인터넷 연결을 확인해 주세요");
                                   GameActivity.instance.alert("Due to network problems, the processing of order number "+orderNo+" was unsuccessful.");
                               }

                           }


                        }else{
                            Log.i(TAG,"responseCode:"+responseCode);
                        }
                  } catch (Exception e) {
                        // Only retry failures that took at least 6 seconds
                        if(System.currentTimeMillis()-currenct_time>=6*1000){
                            if(payTryNum<5){
                                payTryNum++;
                                verificationPayToken(pToken,produceId, purchases);
                            }else{
                                Log.i("baijie","1 주문 처리에 실패했습니다. 인터넷 연결을 확인해 주세요");
                                // The alert is shown only once the 6-post budget is used up.
                                GameActivity.instance.alert("Due to network problems, the processing of order number "+orderNo+" was unsuccessful.");
                            }
                        }
                   }
                };
            }.start();

        } catch (JSONException eo) {
        }
    }

    public boolean checkUser(){
        // True while Firebase has a signed-in user, whatever the provider.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            return true;
        }else{
           return false;

        }
    }

    private void connectToTapjoy(String uuid) {

    }

    private void getUserData(final String uuid, final String email) {




    }

    /**
     * Reads the whole stream in 1024-byte chunks into memory and closes it. toString decodes with
     * the default charset, UTF-8 on Android.
     */
    private static String getStringFromInputStream(InputStream is) throws IOException {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while (-1 != (n = is.read(buffer))) stream.write(buffer, 0, n);
        is.close();
        String result = stream.toString();
        stream.close();
        return result;
    }

    public void cleanDatabase() {

    }


    /**
     * Fetches a Firebase custom token from token.do for the current client id and signs in with
     * it. The t parameter makes every request URL differ. Any exception, and a non-2xx status,
     * restarts the whole request on a new thread after 3 s, without limit; closwBar is reached only
     * through getFirebaseToken.
     */
    public  void connectServerForFireBase(){
        // Same substitution as in verificationPayToken: ".../game.do" becomes ".../token.do".
        final String urls = GameEnvironment.GAMEURL.replace("game.do","token.do");
        try {
            new Thread(){
                public void run() {

                    try {
                        // The client id is read when the URL is built, so a retry after
                        // CurrectUserAccountInfoClientId changes asks for a token for the new id.
                        String url=urls+"?userId="+GameEnvironment.CurrectUserAccountInfoClientId+"&t="+System.currentTimeMillis()+"&channelCode=BESTEN_001_A";
                        Log.i("baijie","connectServerForFireBase dataUrl = "+url);
                        URL aUrl=new URL(url);
                        HttpURLConnection  aConn= (HttpURLConnection)aUrl.openConnection();
                        aConn.setDoOutput(true);
                        aConn.setConnectTimeout(60 * 1000);
                        aConn.setReadTimeout(60 * 1000);
                        aConn.setRequestMethod("GET");


                        String charset = aConn.getContentEncoding();

                        int responseCode = aConn.getResponseCode();

                        if (responseCode == 200 || responseCode == 201) {
                            Log.i("baijie","getResponseMessage  = "+aConn.getResponseMessage());
                            // The whole response body is used as-is as the Firebase custom token.
                            String node = getStringFromInputStream(aConn.getInputStream());
                            Log.i("baijie","response length = "+node.length());
                            // Called from the worker thread; the completion listener is registered
                            // against the host activity, so it runs on the main thread and is
                            // dropped by Tasks if that activity stops first.
                            getFirebaseToken(node);


                        }else{
                            Log.i(TAG,"responseCode:"+responseCode);
                            // Turning a non-2xx status into an exception routes it into the same
                            // wait-and-retry path as network errors.
                            throw new IOException("responseCode:"+responseCode);
                        }

                    } catch (Exception e) {

                        try {
                            // Waits 3 s on this worker thread, then connectServerForFireBase
                            // starts a fresh thread and this one ends. An interrupt just shortens
                            // the wait.
                            sleep(3000);
                        } catch (InterruptedException ie) {
                        }
                        connectServerForFireBase();

                    }
                };
            }.start();

        } catch (Exception e) {
            // Covers a failure to create or start the thread, retrying at once without the
            // 3-second wait.
            connectServerForFireBase();
        }


    }
    /**
     * Same token request and retry loop as connectServerForFireBase, but it shows the progress bar
     * itself and finishes with getFirebaseToken2, which saves the uid and enters the game.
     */
    public  void reConnectServerForFireBase(){
        // The bar is shown again on every retry, and is closed only when getFirebaseToken2's
        // sign-in completes.
        GameActivity.instance.showBar("Processing");
        final String urls = GameEnvironment.GAMEURL.replace("game.do","token.do");
        try {
            new Thread(){
                public void run() {

                    try {
                        String url=urls+"?userId="+GameEnvironment.CurrectUserAccountInfoClientId+"&t="+System.currentTimeMillis()+"&channelCode=BESTEN_001_A";
                        Log.i("baijie","reConnectServerForFireBase dataUrl = "+url);
                        URL aUrl=new URL(url);
                        HttpURLConnection  aConn= (HttpURLConnection)aUrl.openConnection();
                        aConn.setDoOutput(true);
                        aConn.setConnectTimeout(60 * 1000);
                        aConn.setReadTimeout(60 * 1000);
                        aConn.setRequestMethod("GET");

                        String charset = aConn.getContentEncoding();

                        int responseCode = aConn.getResponseCode();

                        if (responseCode == 200 || responseCode == 201) {
                            Log.i("baijie","getResponseMessage  = "+aConn.getResponseMessage());
                            String node = getStringFromInputStream(aConn.getInputStream());
                            Log.i("baijie","response length = "+node.length());
                            getFirebaseToken2(node);


                        }else{
                            Log.i(TAG,"responseCode:"+responseCode);
                            throw new IOException("responseCode:"+responseCode);
                        }

                    } catch (Exception e) {

                        try {
                            sleep(3000);
                        } catch (InterruptedException ie) {
                        }
                        reConnectServerForFireBase();

                    }
                };
            }.start();

        } catch (Exception e) {
            reConnectServerForFireBase();
        }


    }

    public void getFirebaseToken(String mCustomToken){
        Log.i("baijie","getFirebaseToken");
        FirebaseAuth.getInstance().signInWithCustomToken(mCustomToken)
                .addOnCompleteListener(context, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull  final Task<AuthResult> task) {
                        // The bar closes whether sign-in succeeded or failed; on failure only a
                        // warning is logged.
                        GameActivity.instance.closwBar();
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.d(TAG, "signInWithCustomToken:success");
                            FirebaseUser user = task.getResult().getUser();
                            Log.d(TAG, "getFirebaseToken signInWithCustomToken uerid = "+user.getUid());
                            // On success the game button is shown, and checkUpdate runs only when
                            // GM is 0.
                            GameActivity.instance.showButton();
                            if(GameEnvironment.GM==0){
                                GameActivity.instance.checkUpdate();
                            }

                        } else {
                            Log.w(TAG, "signInWithCustomToken:failure", task.getException());

                        }
                    }

                });
    }
    public void getFirebaseToken2(String mCustomToken){
        Log.i("baijie","getFirebaseToken2");
        FirebaseAuth.getInstance().signInWithCustomToken(mCustomToken)
                .addOnCompleteListener(context, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull  final Task<AuthResult> task) {
                        GameActivity.instance.closwBar();
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            Log.i(TAG, "signInWithCustomToken:success");
                            FirebaseUser user = task.getResult().getUser();
                            Log.i(TAG, "getFirebaseToken2 signInWithCustomToken uerid = "+user.getUid());
                            // The signed-in uid becomes the current client id and is saved, so the
                            // next login asks token.do for this account.
                            GameEnvironment.CurrectUserAccountInfoClientId=user.getUid();
                            ToolUtils.saveCurrectInfoFile(GameEnvironment.CurrectUserAccountInfoClientId.getBytes());
                            // Enters the game straight after re-sign-in, so an account switch ends
                            // with the game URL rebuilt for the new uid.
                            loginSuccessCallBack();

                        } else {
                            Log.i(TAG, "signInWithCustomToken:failure", task.getException());

                        }
                    }

                });
    }

    public void saveCurrectUserId(String sid){
        // Overwrites the saved client id that login reads on the next start.
        ToolUtils.saveCurrectInfoFile(sid.getBytes());

    }




    @Override
    public void onResume(Activity _context) {

    }

    @Override
    public void onPause(Activity _context) {
    }


    @Override
    public void onRestart(Activity _context) {

    }


    @Override
    public void onDestroy(Activity _context) {

    }


    @Override
    public void onStop(Activity _context) {

        // Tapjoy is told about the activity stop and start, and nothing else happens in these two
        // callbacks.
        Tapjoy.onActivityStop(_context);
    }

    @Override
    public void onStart(Activity _context) {
        Tapjoy.onActivityStart(_context);
    }

    /**
     * Only the first result is checked. On denial, or an interrupted request with no results,
     * ONXWALKREADY is never sent.
     */
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        // An interrupted permission request delivers empty arrays; returning here avoids indexing
        // grantResults[0].
        if (grantResults.length == 0) {
            return;
        }
        Log.i(TAG, "OgrantResults[0]=" + grantResults[0]+" permissions[0] = "+permissions[0]);
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "ONXWALKREADY 2");
            GameActivity.instance.mHandler.sendEmptyMessage(GameActivity.ONXWALKREADY);

        }
    }

    private void checkpermission(){
        Log.i(TAG, "checkpermission 1111111111111111111111111111111");
        try{
            // Only the write permission is checked, but both storage permissions are requested
            // with request code 1; the result arrives in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            } else {
                Log.i(TAG, "ONXWALKREADY 1");
                GameActivity.instance.mHandler.sendEmptyMessage(GameActivity.ONXWALKREADY);
            }
        }catch (Exception e){
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }

    }



    /**
     * Must run before the other callbacks, because it sets context and the static instance that
     * getInstance() returns. ONXWALKREADY is sent here directly, or only after storage permission is
     * granted when SDCARDMODEL is set.
     */
    @Override
    public void onCreate(Activity _context) {

        context = _context;
        instance = this;
        mHandler = new Handler();
        // Both helpers are created only after context and instance are set, so anything they call
        // back into sees those fields assigned.
        mBlingAccountUtil= new BlingAccountUtils(_context);
        qgGameUtils= new QuickGameUtils(this);
        if(GameEnvironment.SDCARDMODEL) {
            checkpermission();
        }else{
            GameActivity.instance.mHandler.sendEmptyMessage(GameActivity.ONXWALKREADY);
        }
        // The in-progress purchase set is cleared each time the activity is created.
        purchaseConsumptionInProcess .clear();

    }

    @Override
    public void onActivityResult(Activity _context, int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the Facebook callback manager first, so the Facebook login
        // flow finishes even when requestCode is not RC_SIGN_IN.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        Log.i("baijie","onActivityResult requestCode = "+requestCode);

        if (requestCode == RC_SIGN_IN) {
            // getResult(ApiException.class) throws on a cancelled or failed sign-in; that is only
            // logged, and no linking happens.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                firebaseAuthWithGoogle(account);
            } catch (ApiException e) {
                // Google Sign In failed
                Log.w(TAG, "Google sign in failed", e);
            }
        }
    }


    @Override
    public void tongji(String str) {
    }


    @Override
    public void enterUserCenter() {
    }

    @Override
    public void loginCancel() {
    }

    @Override
    public void share() {
    }

    @Override
    public void exitPlatform() {
    }

    @Override
    public boolean isLogined() {
        // Always reports logged in, whatever the Firebase state.
        return true;
    }

    @Override
    public void callTapjoyOffers(String socket_ids) {
    }

    @Override
    public void loginSucess() {
    }

    @Override
    public void loginFail() {
    }

    @Override
    public void relogin() {
    }

    @Override
    public void feedBack() {


    }

    @Override
    public void onNewIntent(Intent intent) {

    }




    @Override
    public void onGuestButtonClicked(FirebaseAuth auth) {

    }

    @Override
    public void onGoogleSignInClicked(final FirebaseAuth auth) {
        Log.i(TAG,"try interface and adapter in mainActivity and this is the positive button");
        // Snapshot of the current client id taken before sign-in, so the link fallback can tell
        // whether the Google account belongs to a different Firebase user.
        lastFireBaseId=GameEnvironment.CurrectUserAccountInfoClientId;
        Log.i("baijie","GameEnvironment.googleIdbindStatusNum = "+GameEnvironment.googleIdbindStatusNum);
        // Status 0 means no Google account is bound, so sign-in starts; any other value offers to
        // unlink instead.
        if(GameEnvironment.googleIdbindStatusNum==0){
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(context.getString(R.string.default_web_client_id))
                    .requestEmail()
                    .build();
            mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
            // Signing out of Google first means getSignInIntent asks for an account again instead
            // of reusing the one picked last time.
            mGoogleSignInClient.signOut();
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            // The result returns through onActivityResult with RC_SIGN_IN, which then calls
            // firebaseAuthWithGoogle.
            context.startActivityForResult(signInIntent, RC_SIGN_IN);
        }else{

            AlertDialog.Builder builder1 = new AlertDialog.Builder(GameActivity.instance);
            builder1.setMessage("Do you want to unlink the current account?");

            builder1.setPositiveButton("Unlink", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Uses the provider id stored when the Google account was bound.
                    final String providerId = mBlingAccountUtil.getGoogleIdBindProviderID();
                    Log.i("baijie","GameEnvironment.googleBindProviderID = "+providerId);
                    FirebaseAuth.getInstance().getCurrentUser().unlink(providerId).addOnCompleteListener(context, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull final Task<AuthResult> task) {
                            // The binding is cleared whether or not the unlink task succeeded,
                            // because the listener does not check the task result.
                            GameEnvironment.googleIdbindStatusNum=0;
                            GameEnvironment.googleBindProviderID="";
                            mBlingAccountUtil.saveGoogleBindProviderID(GameEnvironment.googleBindProviderID);
                            mBlingAccountUtil.changeGoogleBindBtnStatus(GameEnvironment.googleIdbindStatusNum);
                            // With both bindings cleared, this switches back to the device's own
                            // client id and re-signs in if the current id differs.
                            resetUseLocalUse();
                            Log.i(TAG, "unlink:failure", task.getException());
                        }

                    });
                }
            });


            builder1.setNegativeButton(
                    "Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });


            // Non-cancelable, so the dialog closes only through one of its buttons.
            builder1.setCancelable(false);
            AlertDialog dialog1 = builder1.create();
            dialog1.show();
        }
    }

    private void resetUseLocalUse(){
        // Acts only when neither Google nor Facebook is bound; while either is bound, the current
        // client id is left as it is.
        if(GameEnvironment.googleIdbindStatusNum==0&&GameEnvironment.facebookIdbindStatusNum==0){
            Log.i("baijie","GameEnvironment.CurrectUserAccountInfoClientId = "+GameEnvironment.CurrectUserAccountInfoClientId);
            Log.i("baijie","GameEnvironment.UserAccountInfoClientId = "+GameEnvironment.UserAccountInfoClientId);
            // A different id means the session belongs to a linked account: the device id is
            // restored, saved, and a new Firebase sign-in is fetched for it.
            if(!GameEnvironment.CurrectUserAccountInfoClientId.equals(GameEnvironment.UserAccountInfoClientId)){
                GameEnvironment.CurrectUserAccountInfoClientId=GameEnvironment.UserAccountInfoClientId;
                saveCurrectUserId(GameEnvironment.CurrectUserAccountInfoClientId);
                reConnectServerForFireBase();
            }else{
                // Ids already match, so the id is only re-saved and no new sign-in is needed.
                GameEnvironment.CurrectUserAccountInfoClientId=GameEnvironment.UserAccountInfoClientId;
                saveCurrectUserId(GameEnvironment.CurrectUserAccountInfoClientId);
            }

        }

    }
      private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.i(TAG, "firebaseAuthWithGoogle:" + acct.getId());
        Log.i(TAG, "lastFireBaseId:" + lastFireBaseId);
          // The Google id token becomes a Firebase credential; the access token argument is null.
          AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
          if(credential==null){
              return;
          }
        // Links to the current Firebase user, so the Google account is attached to the existing
        // game id without changing the uid.
        FirebaseAuth.getInstance().getCurrentUser().linkWithCredential(credential)
                .addOnCompleteListener(context, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.i(TAG, "linkWithCredential:success");
                            FirebaseUser currentUser = task.getResult().getUser();

                            // A successful link marks Google as bound and saves the user's
                            // provider id, which is what the unlink dialog reads later.
                            GameEnvironment.googleIdbindStatusNum=1;
                            GameEnvironment.googleBindProviderID=currentUser.getProviderId();
                            mBlingAccountUtil.saveGoogleBindProviderID(currentUser.getProviderId());
                            mBlingAccountUtil.changeGoogleBindBtnStatus(GameEnvironment.googleIdbindStatusNum);
                        } else {
                            // Linking failed: the Google account may already belong to another user
                            Log.i(TAG, "linkWithCredential:failure", task.getException());
                            // signInWithCredential replaces the current Firebase user with the one
                            // that owns this Google account, so lastFireBaseId is the only record
                            // of the previous id.
                            FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull final Task<AuthResult> task) {
                                    if (!task.isSuccessful()) {
                                        return;
                                    }
                                    FirebaseUser  currentUser=task.getResult().getUser();
                                    Log.i(TAG,"------------------------");
                                    Log.i(TAG,"signInWithCredential newid:"+currentUser.getUid());
                                    Log.i(TAG,"oldid:"+lastFireBaseId);
                                    Log.i(TAG,"currentUser.getProviderId():"+currentUser.getProviderId());
                                    for(int i=0;i<currentUser.getProviderData().size();i++){
                                                  UserInfo   userInfo = currentUser.getProviderData().get(i);
                                        Log.i(TAG, " .getProviderData userInfo getUid() = "+userInfo.getUid()+" getProviderId = "+userInfo.getProviderId());
                                              }
                                      // A different uid means the Google account already has its
                                      // own game id, so the player is asked which one to keep. The
                                      // same uid is treated as a plain bind.
                                      if(!lastFireBaseId.equals(currentUser.getUid()) ){
                                            Log.i(TAG,"isNeedMergeGoogleAccount:");
                                            isNeedMergeGoogleAccount(lastFireBaseId,currentUser.getUid(),currentUser.getProviderId());
                                       }else{
                                            Log.i(TAG,"same !!!!:");
                                            GameEnvironment.googleIdbindStatusNum=1;
                                            GameEnvironment.googleBindProviderID=currentUser.getProviderId();
                                            mBlingAccountUtil.saveGoogleBindProviderID(currentUser.getProviderId());
                                            mBlingAccountUtil.changeGoogleBindBtnStatus(GameEnvironment.googleIdbindStatusNum);

                                       }


                                }
                            });
                        }

                    }
                });
    }

    public void isNeedMergeGoogleAccount(final String oldId,final String newid , final String newBindProviderID){
        // The branch depends on ToolUtils.checkGenarateClientId(newid). In the false branch the
        // only button reverts to oldId and clears the Google binding.
        if(!ToolUtils.checkGenarateClientId(newid)){
            AlertDialog.Builder builder1 = new AlertDialog.Builder(GameActivity.instance);
            builder1.setMessage("User data is linked to the account. If you change accounts, all current account data will be lost. Do you want to continue?");

            builder1.setPositiveButton("Change", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Signs out of Google, restores oldId, and re-signs into Firebase with a token
                    // for oldId, undoing the sign-in done by the fallback.
                    mGoogleSignInClient.signOut();
                    GameEnvironment.CurrectUserAccountInfoClientId=oldId;
                    mBlingAccountUtil._isMerge=0;
                    saveCurrectUserId(GameEnvironment.CurrectUserAccountInfoClientId);
                    GameEnvironment.googleIdbindStatusNum=0;
                    GameEnvironment.googleBindProviderID="";
                    mBlingAccountUtil.saveGoogleBindProviderID(GameEnvironment.googleBindProviderID);
                    mBlingAccountUtil.changeGoogleBindBtnStatus(GameEnvironment.googleIdbindStatusNum);
                    reConnectServerForFireBase();
                }
            });

            builder1.setCancelable(false);
            AlertDialog dialog1 = builder1.create();
            dialog1.show();

        }else{
            AlertDialog.Builder builder1 = new AlertDialog.Builder(GameActivity.instance);
            builder1.setMessage("User data is linked to the account. If you change accounts, all current account data will be lost. Do you want to continue?");

            builder1.setPositiveButton("Change", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.i(TAG,"isNeedMergeGoogleAccount 1 newid:"+newid);
                    // Adopts the Google account's uid; the new id is saved by getFirebaseToken2
                    // after reConnectServerForFireBase signs in with it.
                    GameEnvironment.CurrectUserAccountInfoClientId=newid;
                    GameEnvironment.googleIdbindStatusNum=1;
                    // _isMerge is set to 1 only when the player keeps the linked account's id;
                    // every revert path sets it to 0.
                    mBlingAccountUtil._isMerge=1;
                    GameEnvironment.googleBindProviderID= newBindProviderID;
                    mBlingAccountUtil.saveGoogleBindProviderID(GameEnvironment.googleBindProviderID);
                    mBlingAccountUtil.changeGoogleBindBtnStatus(GameEnvironment.googleIdbindStatusNum);
                    Log.i(TAG,"isNeedMergeGoogleAccount 1 newBindProviderID:"+newBindProviderID);
                    Log.i(TAG,"isNeedMergeGoogleAccount 1 lastFireBaseId:"+lastFireBaseId);
                    Log.i(TAG,"isNeedMergeGoogleAccount 1  GameEnvironment.CurrectUserAccountInfoClientId:"+GameEnvironment.CurrectUserAccountInfoClientId);
                    // Only one provider stays flagged as bound: adopting the Google account's id
                    // clears any Facebook binding.
                    if(GameEnvironment.facebookIdbindStatusNum==1){
                        GameEnvironment.facebookIdbindStatusNum=0;
                        GameEnvironment.facebookBindProviderID="";
                        mBlingAccountUtil.saveFaceBookIdBindProviderID(GameEnvironment.facebookBindProviderID);
                        mBlingAccountUtil.changeFaceBookBindBtnStatus(GameEnvironment.facebookIdbindStatusNum);

                    }
                    reConnectServerForFireBase();
                }
            });


            builder1.setNegativeButton(
                    "Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // Cancel restores and saves oldId, signs out of Google, clears the
                            // binding, and re-signs into Firebase as oldId.
                            GameEnvironment.CurrectUserAccountInfoClientId=oldId;
                            mGoogleSignInClient.signOut();
                            mBlingAccountUtil._isMerge=0;
                            saveCurrectUserId(GameEnvironment.CurrectUserAccountInfoClientId);
                            GameEnvironment.googleIdbindStatusNum=0;
                            GameEnvironment.googleBindProviderID="";
                            mBlingAccountUtil.saveGoogleBindProviderID(GameEnvironment.googleBindProviderID);
                            mBlingAccountUtil.changeGoogleBindBtnStatus(GameEnvironment.googleIdbindStatusNum);
                            reConnectServerForFireBase();
                        }
                    });


            builder1.setCancelable(false);
            AlertDialog dialog1 = builder1.create();
            dialog1.show();
        }
    }

    /**
     * Set by onGoogleSignInClicked and onFacebookClick before sign-in, and compared with the uid
     * returned by the sign-in fallback.
     */
    String lastFireBaseId="";

    @Override
    public void onFacebookClick(LoginButton facebookLogin,final FirebaseAuth mAuth) {
        // Snapshot taken before the Facebook flow, playing the same role as in
        // onGoogleSignInClicked.
        lastFireBaseId=GameEnvironment.CurrectUserAccountInfoClientId;
        Log.i("baijie","lastFireBaseId 0 = "+lastFireBaseId);
        Log.i("baijie","GameEnvironment.CurrectUserAccountInfoClientId = "+GameEnvironment.CurrectUserAccountInfoClientId);
        Log.i("baijie","GameEnvironment.UserAccountInfoClientId = "+GameEnvironment.UserAccountInfoClientId);
        if(GameEnvironment.facebookIdbindStatusNum==0){
            Log.i("baijie","facebook");
            facebookLogin.setReadPermissions("email", "public_profile");
            Log.i("baijie","Click");
            // Logging out of Facebook first makes the button start a fresh login instead of
            // reusing an existing session.
            LoginManager.getInstance().logOut();
            // The callback is registered on each click; the result reaches it through
            // mCallbackManager, which onActivityResult feeds.
            facebookLogin.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.d(TAG, "facebook:onSuccess:" + loginResult);
                    handleFacebookAccessToken(loginResult.getAccessToken(),mAuth);
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "facebook:onCancel");
                }

                @Override
                public void onError(FacebookException error) {
                    Log.d(TAG, "facebook:onError", error);
                }
            });
            Log.i("Facebook", "Click");
            // Triggers the Facebook login flow as if the player had tapped the button.
            facebookLogin.performClick();
        }else{

            AlertDialog.Builder builder1 = new AlertDialog.Builder(GameActivity.instance);

            builder1.setMessage("Do you want to unlink the current account?");

            builder1.setPositiveButton("Unlink", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    final String providerId = mBlingAccountUtil.getFaceBookIdBindProviderID();
                    FirebaseAuth.getInstance().getCurrentUser().unlink(providerId).addOnCompleteListener(context, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull final Task<AuthResult> task) {

                            // As with Google, the binding is cleared whatever the unlink task
                            // returned, then the id falls back through resetUseLocalUse and
                            // Facebook is logged out.
                            GameEnvironment.facebookIdbindStatusNum=0;
                            GameEnvironment.facebookBindProviderID="";
                            mBlingAccountUtil.saveFaceBookIdBindProviderID(GameEnvironment.facebookBindProviderID);
                            mBlingAccountUtil.changeFaceBookBindBtnStatus(GameEnvironment.facebookIdbindStatusNum);
                            resetUseLocalUse();
                            LoginManager.getInstance().logOut();
                            Log.i(TAG, "unlink:failure", task.getException());
                        }

                    });
                }
            });


            builder1.setNegativeButton(
                    "\ucde8\uc18c",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });


            builder1.setCancelable(false);
            AlertDialog dialog1 = builder1.create();
            dialog1.show();
        }
    }


    public void handleFacebookAccessToken(AccessToken token,final FirebaseAuth mAuth) {
        Log.d(TAG, "handleFacebookAccessToken:" + token);

        // The Facebook access token string becomes a Firebase credential for linking.
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        if(credential==null){
            return;
        }
        // Same link-then-fallback sequence as firebaseAuthWithGoogle, but updating the Facebook
        // binding fields.
        FirebaseAuth.getInstance().getCurrentUser().linkWithCredential(credential).addOnCompleteListener(context, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    Log.i(TAG, "linkWithCredential:success");
                    FirebaseUser currentUser = task.getResult().getUser();
                    GameEnvironment.facebookIdbindStatusNum=1;
                    GameEnvironment.facebookBindProviderID=currentUser.getProviderId();
                    mBlingAccountUtil.saveFaceBookIdBindProviderID(currentUser.getProviderId());
                    mBlingAccountUtil.changeFaceBookBindBtnStatus(GameEnvironment.facebookIdbindStatusNum);
                } else {
                    // Linking failed: the Facebook account may already belong to another user
                    Log.i(TAG, "linkWithCredential:failure", task.getException());
                    Log.i("baijie","lastFireBaseId 1= "+lastFireBaseId);
                    // The fallback sign-in switches the Firebase user to the owner of this
                    // Facebook account; a failed sign-in ends the flow silently.
                    FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull final Task<AuthResult> task) {
                            if (!task.isSuccessful()) {
                                return;
                            }
                            FirebaseUser  currentUser=task.getResult().getUser();
                            Log.i("baijie","lastFireBaseId 2= "+lastFireBaseId);
                            Log.i("baijie","currentUser.getUid() = "+currentUser.getUid());
                            // The same uid comparison as for Google: a different owner leads to
                            // the switch dialog, the same owner to a plain bind.
                            if(!lastFireBaseId.equals(currentUser.getUid())){
                                isNeedMergeFaceBookAccount(lastFireBaseId,currentUser.getUid(),currentUser.getProviderId());
                            }else{
                                GameEnvironment.facebookIdbindStatusNum=1;
                                GameEnvironment.facebookBindProviderID=currentUser.getProviderId();
                                mBlingAccountUtil.saveFaceBookIdBindProviderID(currentUser.getProviderId());
                                mBlingAccountUtil.changeFaceBookBindBtnStatus(GameEnvironment.facebookIdbindStatusNum);

                            }
                        }
                    });

                }

            }
        });
    }

    public void isNeedMergeFaceBookAccount(final String oldId, final String newid, final String newBindProviderID){
        // Mirrors isNeedMergeGoogleAccount: the false branch's only button reverts to oldId and
        // logs out of Facebook.
        if(!ToolUtils.checkGenarateClientId(newid)){
            AlertDialog.Builder builder1 = new AlertDialog.Builder(GameActivity.instance);
            builder1.setMessage("User data is linked to the account. If you change accounts, all current account data will be lost. Do you want to continue?");

            builder1.setPositiveButton("Change", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LoginManager.getInstance().logOut();
                    GameEnvironment.CurrectUserAccountInfoClientId=oldId;
                    mBlingAccountUtil._isMerge=0;
                    saveCurrectUserId(GameEnvironment.CurrectUserAccountInfoClientId);
                    GameEnvironment.facebookIdbindStatusNum=0;
                    GameEnvironment.facebookBindProviderID="";
                    mBlingAccountUtil.saveFaceBookIdBindProviderID(GameEnvironment.facebookBindProviderID);
                    mBlingAccountUtil.changeFaceBookBindBtnStatus(GameEnvironment.facebookIdbindStatusNum);
                    reConnectServerForFireBase();
                }
            });

            builder1.setCancelable(false);
            AlertDialog dialog1 = builder1.create();
            dialog1.show();

        }else{
            AlertDialog.Builder builder1 = new AlertDialog.Builder(GameActivity.instance);
            builder1.setMessage("User data is linked to the account. If you change accounts, all current account data will be lost. Do you want to continue?");

            builder1.setPositiveButton("Change", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Adopts the Facebook account's uid; getFirebaseToken2 saves it once the
                    // re-sign-in succeeds.
                    GameEnvironment.CurrectUserAccountInfoClientId=newid;
                    GameEnvironment.facebookIdbindStatusNum=1;
                    mBlingAccountUtil._isMerge=1;
                    GameEnvironment.facebookBindProviderID= newBindProviderID;
                    mBlingAccountUtil.saveFaceBookIdBindProviderID(GameEnvironment.facebookBindProviderID);
                    mBlingAccountUtil.changeFaceBookBindBtnStatus(GameEnvironment.facebookIdbindStatusNum);
                    // Clears any Google binding, so only Facebook remains flagged as bound after
                    // adopting its id.
                    if(GameEnvironment.googleIdbindStatusNum==1){
                        GameEnvironment.googleIdbindStatusNum=0;
                        GameEnvironment.googleBindProviderID="";
                        mBlingAccountUtil.saveGoogleBindProviderID(GameEnvironment.googleBindProviderID);
                        mBlingAccountUtil.changeGoogleBindBtnStatus(GameEnvironment.googleIdbindStatusNum);
                    }
                    reConnectServerForFireBase();
                }
            });


            builder1.setNegativeButton(
                    "Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Cancel logs out of Facebook, restores and saves oldId, clears the
                            // binding, and re-signs in as oldId.
                            LoginManager.getInstance().logOut();
                            GameEnvironment.CurrectUserAccountInfoClientId=oldId;
                            mBlingAccountUtil._isMerge=0;
                            saveCurrectUserId(GameEnvironment.CurrectUserAccountInfoClientId);
                            GameEnvironment.facebookIdbindStatusNum=0;
                            GameEnvironment.facebookBindProviderID="";
                            mBlingAccountUtil.saveFaceBookIdBindProviderID(GameEnvironment.facebookBindProviderID);
                            mBlingAccountUtil.changeFaceBookBindBtnStatus(GameEnvironment.facebookIdbindStatusNum);
                            reConnectServerForFireBase();
                        }
                    });


            builder1.setCancelable(false);
            AlertDialog dialog1 = builder1.create();
            dialog1.show();
        }
    }

    public boolean isValid(String passwordhere) {
        // matches must cover the whole string, hence the .* on both sides. "Abc1" passes; "abc1"
        // fails for lack of an ASCII capital, and "Abcd" fails for lack of a digit.
        return passwordhere.matches(".*[0-9].*")
                && passwordhere.matches(".*[A-Z].*");

    }

	@Override
	public void pay(String payJson) {
        
        try {
            // Every key read below must be present, because getString throws on a missing one; the
            // catch then prints a message and no billing starts.
            JSONObject a=new JSONObject(payJson);
            // Stored in the field so every later failure alert can name this order.
            orderNo=a.getString("orderNo");
            String amount=a.getString("amount");
            String Subject=a.getString("Subject");
            String extraInfo=a.getString("extraInfo");
            String roleid=a.getString("roleid");
            String rolename=a.getString("rolename");
            String rolelevel=a.getString("rolelevel");
            String serverid=a.getString("serverid");
            String servername=a.getString("servername");
            String rolevip=a.getString("rolevip");
            String partId=a.getString("partId");
            String balance=a.getString("balance");
            String productid=a.getString("productid");
            String itemid=a.getString("itemid");
            // Each new order starts its verification retry count from zero.
            payTryNum=0;
            // Only starts the connection; the rest of the purchase continues asynchronously in the
            // billing callbacks.
            setBillingClient(a);



        } catch (JSONException e) {
            System.out.println("解析出错");
        }
	}
    /**
     * Game order number of the purchase in progress, shown in failure alerts.
     */
    String orderNo="";

	public void saveQuick(){

       // Writes "1" only when the file is empty or missing; an existing non-empty value is left
       // unchanged.
       GameEnvironment.QuickGame= ToolUtils.readQuickGameFile();
       if(GameEnvironment.QuickGame==null||GameEnvironment.QuickGame.length()==0||GameEnvironment.QuickGame==""){
           GameEnvironment.QuickGame="1";
           ToolUtils.saveQuickGameFile(GameEnvironment.QuickGame.getBytes());
           Log.i(TAG,"set GameEnvironment.QuickGame = "+GameEnvironment.QuickGame);

       }
    }

    public boolean checkQuick(){
        // Any non-empty content counts as set, which makes showWebViewLogin take the quick path.
        GameEnvironment.QuickGame= ToolUtils.readQuickGameFile();
        Log.i(TAG,"getPre GameEnvironment.QuickGame = "+GameEnvironment.QuickGame);
        if(GameEnvironment.QuickGame==null||GameEnvironment.QuickGame.length()==0||GameEnvironment.QuickGame==""){
            return false;
        }else{
            return true;
        }
    }

    public void loginSuccessCallBack(){
        // Requires a signed-in Firebase user, since the uid is read from getCurrentUser here and
        // again below.
        Log.i("baijie","loginSuccessCallBack = "+FirebaseAuth.getInstance().getCurrentUser().getUid());
        // The quick flag is saved before the network check, so the next start takes the quick path
        // even if this attempt stops at NONETWORK.
        saveQuick();
        if(DeviceInfo.isNetworkAvailable()){
            Log.i(TAG," checkNet getGameUrl !!!!!!!!!!!!!!!!!! ");
            // The uid is read again at this point, so the URL uses whichever Firebase user is
            // current when the network check passes.
            callBackLogin(FirebaseAuth.getInstance().getCurrentUser().getUid());
        }else{
            GameActivity.instance.mHandler.sendEmptyMessage(GameActivity.NONETWORK);
        }
    }

    public void goGame(){
        // Same steps as loginSuccessCallBack, reached through resetGame.
        loginSuccessCallBack();
    }
}
