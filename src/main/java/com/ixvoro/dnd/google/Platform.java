/*
 * Declares what a platform implementation supplies: login with success, failure and cancel
 * outcomes, logout and relogin, payment, sharing, feedback, a user center and a web login view. It
 * also receives forwarded Activity lifecycle, activity-result, new-intent and permission-result
 * events. String arguments such as the one for pay are passed through without a format defined
 * here.
 */
package com.ixvoro.dnd.google;

import android.app.Activity;
import android.content.Intent;

public interface Platform {
	public abstract void init(Activity va);
	public abstract void login();
	public abstract void loginSucess();
	public abstract void loginFail();
	public abstract void loginCancel();
	public abstract void logout();
	public abstract void relogin();
	public abstract void exitPlatform();
	public abstract void enterUserCenter();
	public abstract void showBlind();
	public abstract void pay(String values);
	public abstract void tongji(String values);
	public abstract void feedBack();
	public abstract boolean isLogined();
	public abstract void callTapjoyOffers(String values);
	public abstract void share();
	public abstract void showWebViewLogin();
	/**
	 * These on* methods match the Activity callbacks of the same names and receive the hosting
	 * Activity.
	 */
	public abstract void onCreate(Activity ct);
	public abstract void onStop(Activity ct);
	public abstract void onPause(Activity ct);
	public abstract void onResume(Activity ct);
	public abstract void onStart(Activity ct);
	public abstract void onDestroy(Activity ct);
	public abstract void onActivityResult(Activity ct, int requestCode,int resultCode, Intent data);
	public abstract void onRestart(Activity ct);
	public abstract void onNewIntent(Intent intent);
	public abstract void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults);
}
