/*
 * Runs at process start. It publishes the application object in a static field, logs a Base64
 * SHA-1 digest of each signing certificate, and starts a background thread that stores the
 * advertising ID in GameEnvironment.AAID.
 */
package com.ixvoro.dnd.google;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GameApplication extends Application {
	private static final String TAG = "devtag";
	/**
	 * Set in onCreate after super.onCreate(), and null until the application has been created.
	 */
	public static GameApplication instance;
	@Override
	public void onCreate() {
		Log.i(TAG, "[ExampleApplication] onCreate");
		super.onCreate();
		instance = this;
		getKeyHash();

		getAdId();
	}
	private void getKeyHash() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 
					PackageManager.GET_SIGNATURES);
			Log.d(TAG, "KeyHash1:" + info);
			for (Signature signature : info.signatures) {
				// "SHA" names SHA-1 in the Java security providers; Base64.DEFAULT output ends
				// with a newline, which shows up in the log line.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String result = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				Log.d(TAG, "KeyHash:" + result);
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
	}
	public void getAdId() {
		// getAdvertisingIdInfo 请在子线程调用
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
					final String id = adInfo.getId();
					final boolean isLAT = adInfo.isLimitAdTrackingEnabled();
					// If the lookup throws, the exception is dropped and AAID keeps its empty
					// default; code that reads it before this thread finishes also sees the empty
					// value.
					GameEnvironment.AAID = id;
					Log.i(TAG,"AndroidAdID : " + id);
					Log.i(TAG,"OptoutFlag : " + String.valueOf(isLAT));
				} catch (Exception e) {
				}
			}
		}).start();
	}
}
