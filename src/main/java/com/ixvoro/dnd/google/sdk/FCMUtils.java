/*
 * Fetches the Firebase instance ID token asynchronously, stores it in pushToken and hands it to
 * Adjust. iniFCM turns on FCM auto-init and then starts this fetch.
 */
package com.ixvoro.dnd.google.sdk;

import android.util.Log;

import com.adjust.sdk.Adjust;
import com.ixvoro.dnd.google.GameActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

public class FCMUtils {
    private static final String TAG = "sdklog";
    /**
     * Stays "" until the first successful fetch completes; a failed fetch leaves the previous
     * value in place.
     */
    public static String pushToken = "";
    public static void  getPushToen(){
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        pushToken = task.getResult().getToken();
                        // Uses GameActivity.instance as the context, so this callback relies on
                        // that activity having been created.
                        Adjust.setPushToken(pushToken, GameActivity.instance);
                        Log.i(TAG, "getPushToen  1111111111111111111 = " + pushToken);

                    }
                });
    }

    public static void iniFCM(){
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        getPushToen();
    }
}
