/*
 * Holds process-wide settings and state as public static fields shared across the app: fixed
 * data-file paths, server URLs, account and bind state, and references to the web view activities
 * and the FirebaseAnalytics instance. Apart from the final path constants, every field can be
 * reassigned by any class.
 */
package com.ixvoro.dnd.google;

import com.ixvoro.dnd.google.sdk.WebViewLoginActivity;
import com.ixvoro.dnd.google.sdk.WebViewUrlActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

public class GameEnvironment {

	/**
	 * The .dat paths all sit under the /best/ folder; GAMELOG instead ends with a slash, so a file
	 * name can be appended to it directly.
	 */
	public static final String BASEINFODATFILE = "/best/info.dat";
	public static final String DEVICEINFODAT = "/best/device.dat";
    public static final String QUICKGAMEFILE = "/best/quickgame.dat";

	public static final String GoogleIdBindProviderID = "/best/GoogleIdBindProviderID.dat";
	public static final String FaceBookIdBindProviderID = "/best/FaceBookIdBindProviderID.dat";

	public static final String GAMELOG="/gamelog/";

	public static final String CURRECTINFODATFILE = "/best/currectinfo.dat";
	/**
	 * These static references outlive any single screen and stay set until code assigns them
	 * again.
	 */
	public static WebViewLoginActivity mWebViewLoginActivity;
	public static WebViewUrlActivity mWebViewUrlActivity;
	public static boolean SDCARDMODEL = false;
	public static boolean isQiang=false;
	public static String from = "login";
	public static String QuickGame = "";
	public static String publicUrl="";
	public static String pushDeviceToken = "";
	
	//FirebaseAnalytics
	
	public static FirebaseAnalytics mFirebaseAnalytics;

	public static String CurrectUserAccountInfoClientId = ""; //当前用户的ClientId
	public static String WebNetUrl = "https://dispatch.example/dispatcher.jsp";
	public static String WebUpdateCheckUrl = "https://dispatch.example/version_dispatcher.jsp";//资源更新
	public static String GAMEUPDATEURL = "";
	public static String GAMEURL = "https://partner-host.example/partner/ddg/game.do";
	public static String GAMEVERSION = "0"; 
	public static String UserAccountInfoClientId = "";
	
	public static int GM = 2;
	
	public static int googleIdbindStatusNum;
	public static int facebookIdbindStatusNum; 
	public static String googleBindProviderID = "";
	public static String facebookBindProviderID = "";
	public static String TokenUrl = "";// token获取url
	public static String GameUrl = "";

	/**
	 * Filled in by GameApplication.getAdId on a background thread, and stays empty until that
	 * lookup succeeds.
	 */
	public static String AAID = "";
}
