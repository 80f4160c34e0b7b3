/*
 * Runs the game's activity. It shows a splash layout and sets up the web view cache, the SDK
 * platform and an ACTION_CLOSE_SYSTEM_DIALOGS receiver, then drives startup through messages that
 * mHandler handles on the UI thread. An ONXWALKREADY message loads or creates the client id and
 * waits out the splash; checkNet and getGameUrl then fetch the game URL on worker threads. Success
 * posts CHECKRESOURCENET, which shows the main layout and starts platform init and login. No
 * network posts NONETWORK, whose dialog leads to GOBACKMAIN or to the polling checkNet2. The
 * static instance, gameStatus and gameStatue2 are shared across these paths, and most lifecycle
 * callbacks are forwarded to platform when it exists.
 */
package com.ixvoro.dnd.google;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.ixvoro.dnd.google.sdk.SDKPlatform2;
import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.CacheWebView;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

/**
 * Also implements AlertDialogUtil's button listener, so cancel and goEmail are callbacks from the
 * adu dialog that openDaFen opens.
 */
public class GameActivity extends Activity implements AlertDialogUtil.OnAlertDialogButtonClickListener {

	/**
	 * The registered GameActivity. onCreate sets it only while it is null, and onDestroy clears
	 * it; handler code and callbacks reach the activity through it.
	 */
	public static GameActivity instance = null;
	
	/**
	 * Channel tag sent as the channel query parameter by getGameUrl and checkUpdate.
	 */
	public static final String Channel = "BESTEN_001_A";

	/**
	 * Message codes for mHandler's what field. No two share a value, so the switch can tell them
	 * apart, and a code with no case there is simply dropped.
	 */
	public static final int NONETWORK = 0;
	private static final int NETWORKLOADING = 1;
	private static final int NETWORKLOADINGOVER = 2;
	
	public static final int SDCARDFULL = 22;
	private static final int NEEDDELUPDATEAPK = 6;
	
	public static final int CHECKGAMEURL = 58;
	
	public static final int CHECKGAMEURL2 = 65;

	public static final int CHECKRESOURCENET = 36;

	public static final int DOWNLOADRESOURCE = 23;
	private static final int INSTALLUPDATE = 5;
	private static final int ENTERUPDATERROR = 4;
	public static final int UPDATEAPK = 63;

	private static final int MAYBESDCARDMISS = 7;

	private static final int ADDWEBVIEW = 8;
	public static final int ONXWALKREADY = 57;
	public static final int ADDCACHEWEBVIEW = 25;
	private static final int BROADCAST = 9;
	public static final int DOWNFILEMAXSTEP = 10;
	public static final int DOWNFILESTEP = 11;
	public static final int DOWNFILEOVER = 18;
	public static final int PBRMAXSTEP = 19;
	public static final int PBRSTEP = 20;
	public static final int PBROVER = 21;
	public static final int BARSHOW = 59;
	public static final int BARCLOSE = 60;
	public static final int ADD_RENRENBUTTON = 15;
	public static final int HIDE_RENRENBUTTON = 16;
	public static final int STARTGAME = 17;
	private static final int UCENTER = 12;
	public static final int UC_LOGIN_SUCCESS = 13;
	public static final int WYX_PAY = 14;
	public static final int ALERTMESSAGE = 38;
	public static final int RESUNMECACHEWEBVIEW = 26;
	public static final int HIDENBAR = 27;
	public static final int INITPLATFORM = 28;
	public static final int SHOWLOGIN = 61;
	public static final int HIDELOGIN = 62;
	public static final int GOBACKMAIN = 64;
	public static final int ADDX5 = 24;

	/**
	 * Resource level that onCreate derives from devicePerformance through
	 * DevicePerformance.getResourceLevel.
	 */
	public static int ResPerformance = 0;
	
	/**
	 * Page that ADDCACHEWEBVIEW and RESUNMECACHEWEBVIEW load into the game web view.
	 */
	public String URLS = "http://game.example/h5";
	
	/**
	 * Retry cap for getGameUrl, compared with trytime.
	 */
	private static final int submitRetryNum = 3;
	/**
	 * Time of getHeapSize's last memory log; netTime below is checkNet2's last poll.
	 */
	long memTime;
	long netTime;

	private static final int UPDATEVERSION = 3;
	/**
	 * Set by onPause, but only once gameStatus is no longer 0.
	 */
	long pauseTime = 0l;
	long pauseWaitTime = 60l;
	/**
	 * 0 while the splash runs. checkNet and ADDCACHEWEBVIEW set it to 1, which changes how
	 * onPause, onKeyDown and onXWalkReady behave.
	 */
	int gameStatus = 0;
	public boolean is21 = false;
	/**
	 * Daemon Timer (the true argument), so its thread does not keep the process alive; it
	 * schedules HIDENBAR three seconds ahead.
	 */
	Timer timer = new Timer(true);
	/**
	 * Splash wait in milliseconds, which onXWalkReady sleeps in 100 ms steps.
	 */
	private long m_dwSplashTime = 3000;
	/**
	 * Set once checkNet has posted NONETWORK, so later checkNet calls without a network post
	 * nothing more.
	 */
	boolean noNet = false;
	/**
	 * Count of failed getGameUrl attempts, kept across calls.
	 */
	public int trytime = 0;
	AlertDialogUtil adu;
	/**
	 * Progress dialog that BARSHOW builds on demand and BARCLOSE drops.
	 */
	HuD pBar;
	/**
	 * Network-error dialog, built once by NONETWORK and then reused.
	 */
	AlertDialog builder;
	Platform platform;
	public int devicePerformance = 0;
	public GameWebView mCacheWebView;
	/**
	 * Becomes 1 once SHOWLOGIN shows the login buttons; the NONETWORK dialog uses it to choose
	 * GOBACKMAIN over CHECKGAMEURL2.
	 */
	public int gameStatue2 = 0;

	MyKeyDownReceiver receiver;
	/**
	 * Logs when the system closes its dialogs because of the home key or the recent-apps key. It
	 * is registered in onCreate and unregistered in onDestroy.
	 */
	private class MyKeyDownReceiver extends BroadcastReceiver {
	 
	    private final String SYSTEM_DIALOG_REASON_KEY = "reason";
	    private final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
	    private final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
	 
	    @Override
	    public void onReceive(final Context context, final Intent intent) {
	        if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
	            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
	            // A broadcast with no reason extra is ignored, which also keeps the equals calls
	            // below from running on null.
	            if (null == reason) {
	                return;
	            }
	 
	            if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
	                Log.i("gamelog", "SYSTEM_DIALOG_REASON_HOME_KEY");
	            }
	 
	            if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
	                Log.i("gamelog", "SYSTEM_DIALOG_REASON_RECENT_APPS");
	            }
	        }
	    }
	}
	
	Dialog aler = null;
	/**
	 * Empty: a cancel from the adu dialog needs no action here.
	 */
	@Override
	public void cancel() {
	}
	
	/**
	 * Opens GAMEUPDATEURL, which checkUpdate stores before it posts UPDATEAPK, then finishes this
	 * activity.
	 */
	private void gotoUpdate() {
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		i.setData(Uri.parse(GameEnvironment.GAMEUPDATEURL));
		startActivity(i);
		finish();
	}
	
	public boolean GameMenuOpen = false;
	
	protected void onCreate(Bundle savedInstanceState) {
		
		// Relaunched from the launcher while a task already exists: just close this copy
		if (!isTaskRoot()) {   
			Intent intent = getIntent(); 
			if (intent != null) {
		        String action = intent.getAction(); 
		        if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&  
		        	action != null && action.equals(Intent.ACTION_MAIN)) {   
		            finish(); 
		            return;
		        } 
			}
	    } 
		
		super.onCreate(savedInstanceState);
		
		gameStatue2 = 0;
		GameMenuOpen = false;
		
		// Sets the full-screen flag and drops the title. requestWindowFeature has to run before
		// any content is set, and setContentView comes later in this method.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setTheme(R.style.MyTheme);
		
		hideNavigationBar(this.getWindow());
		
		DeviceActivity.init(this);
		// The setup from here through platform creation runs only while no instance is registered.
		if (instance == null) {
			instance = this;
			adu = new AlertDialogUtil(this);
			GameEnvironment.mFirebaseAnalytics = FirebaseAnalytics.getInstance(instance);
			
			gameStatus = 0;
			devicePerformance = DevicePerformance.isLow(this);
			
			devicePerformance = DevicePerformance.HI;
			
			Log.i("gamelog", " DevicePerformance devicePerformance = " + devicePerformance);
			ResPerformance = DevicePerformance.getResourceLevel(devicePerformance);
			Log.i("gamelog", " DevicePerformance ResPerformance = " + ResPerformance);
			
			// The splash layout stays until CHECKRESOURCENET or GOBACKMAIN replaces it.
			setContentView(R.layout.splash);

			// Any change in system UI visibility, such as bars shown by a swipe, queues HIDENBAR
			// 3000 ms later so the bars hide again. The timer thread posts to mHandler because
			// window calls belong on the UI thread.
			getWindow()
					.getDecorView()
					.setOnSystemUiVisibilityChangeListener(
							new View.OnSystemUiVisibilityChangeListener() {
								@Override
								public void onSystemUiVisibilityChange(
										int visibility) {

									timer.schedule(new TimerTask() {
										public void run() {
											mHandler.sendEmptyMessage(HIDENBAR);
										}
									}, 3000);
								}
							});
				
				Log.i("gamelog", " Channel = " + Channel);
				// The web view cache lives in a MagicAndKingShip folder under the app cache
				// directory.
				File path = new File(instance.getCacheDir(), "MagicAndKingShip");

				// Registers the cacheable extensions, then sets up the cache with two size limits:
				// 300 × 1024 × 1024 = 314,572,800 bytes and 200 × 1024 × 1024 = 209,715,200 bytes.
				setCacheModel();
				CacheWebView.getCacheConfig()
						.init(instance, path.getAbsolutePath(),
								300 * 1024 * 1024,
								200 * 1024 * 1024)
						.enableDebug(false);
				CacheWebView.getCacheConfig().setEncodeBufferSize(1024);
				
				receiver = new MyKeyDownReceiver();
				IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
				registerReceiver(receiver, filter);
			
				// platform is created once here and gets this activity before any callback is
				// forwarded to it.
				if (platform == null) {
					platform = new SDKPlatform2();
					platform.onCreate(this);
				}
			}
			
			final Intent intent = getIntent();
			String scheme = intent.getScheme();
			String fbaction = intent.getAction();
			final Uri data = intent.getData();
			if (data != null) {
				String recipeId = data.getQueryParameter("from");
			}
			
            // Initializes the Facebook SDK, then fetches deferred app link data; the empty
            // completion handler ignores the result.
            FacebookSdk.setAutoInitEnabled(true);
            FacebookSdk.fullyInitialize();
	
			AppLinkData.fetchDeferredAppLinkData(this,
					new AppLinkData.CompletionHandler() {
						@Override
						public void onDeferredAppLinkDataFetched(
								AppLinkData appLinkData) {
						}
					});

	}
		
	/**
	 * Opens the adu dialog with the role's details. adu is set only on onCreate's first-instance
	 * path.
	 */
	public void openDaFen(String level, String name, String sid, String servername,
			String roleid, String partyId) {
		adu.openAlertDialog(this, level, name, sid, servername, roleid, partyId);
	}
	
	/**
	 * Passes every activity result to platform after the base call.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		Log.i("gamelog", "onActivityResult 1 requestCode = " + requestCode + " resultCode = " + resultCode);
		
	    super.onActivityResult(requestCode, resultCode, data);
	    
	    if (platform != null)
	    	platform.onActivityResult(this, requestCode, resultCode, data);
	}
	
	/**
	 * Registers eleven file extensions with CacheExtensionConfig as global extensions.
	 */
	private void setCacheModel() {
		CacheExtensionConfig.addGlobalExtension("json");
		CacheExtensionConfig.addGlobalExtension("ls");
		CacheExtensionConfig.addGlobalExtension("lh");
		CacheExtensionConfig.addGlobalExtension("lm");
		CacheExtensionConfig.addGlobalExtension("lmat");
		CacheExtensionConfig.addGlobalExtension("lsani");
		CacheExtensionConfig.addGlobalExtension("png");
		CacheExtensionConfig.addGlobalExtension("jpg");
		CacheExtensionConfig.addGlobalExtension("lav");
		CacheExtensionConfig.addGlobalExtension("lani");
		CacheExtensionConfig.addGlobalExtension("zip");
	}
	
	/**
	 * pauseTime is recorded only after startup. When a web view exists, window.PauseApp() runs in
	 * the page before the view itself pauses.
	 */
	public void onPause() {
		super.onPause();
		
		Adjust.onPause();
		if (gameStatus != 0) {
			pauseTime = System.currentTimeMillis();
		}
		
		if (mCacheWebView != null) {
			GameJSActionManager.getInstance().javaToJSFunction("window.PauseApp()");
			mCacheWebView.onPause();
		}
	}

	/**
	 * platform gets the resume first. With a web view, the page is told ResumeApp when a network
	 * is available; otherwise NONETWORK is posted, and the view resumes either way. The bars hide
	 * again 3000 ms later.
	 */
	public void onResume() {
		super.onResume();
		
		Adjust.onResume();
		if (platform != null)
			platform.onResume(this);
		
		if (mCacheWebView != null) {
			
			if (DeviceInfo.isNetworkAvailable()) {
				
				Log.i("gamelog", "  mCacheWebView.reload()  ");
				
				GameJSActionManager.getInstance().javaToJSFunction("window.ResumeApp()");
			} else {
				Log.i("gamelog", "  NONETWORK  ");
				instance.mHandler.sendEmptyMessage(NONETWORK);
			}
			
			mCacheWebView.onResume();
		}
		
		if (timer != null) {
			timer.schedule(new TimerTask() {
				public void run() {
					mHandler.sendEmptyMessage(HIDENBAR);
				}
			}, 3000);
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For Back during the game with a web view, the page's AndroidBackKeyPressed decides what
		// happens; in every other case the quit dialog opens. super.onKeyDown is not called for
		// Back, so only these paths handle it.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			
			if (gameStatus == 1) {
				if (instance.mCacheWebView != null) {
					GameJSActionManager.getInstance().javaToJSFunction("window.AndroidBackKeyPressed()");
				} else 
				{
					instance.showExitGameAlert();
				}
			} else {
				showExitGameAlert();
			}
			
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Acts only during the splash (gameStatus 0). A thread sleeps 30 × 100 ms = 3000 ms, and the
	 * finally block posts CHECKGAMEURL even if the sleep is interrupted.
	 */
	protected void onXWalkReady() {

		Log.i("gamelog", " onXWalkReady !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!11 ");
		if (gameStatus == 0) {
			new Thread() {
				@Override
				public void run() {
					try {
						for (long waitTime = 0; waitTime < m_dwSplashTime; waitTime += 100) {
							sleep(100);
						}
					} catch (Exception ex) {
						System.out.println(" ex = " + ex.toString());
					} finally {
						mHandler.sendEmptyMessage(CHECKGAMEURL);
					}
				}
			}.start();
		}
	}

	/**
	 * Confirm destroys platform and nulls it so later callbacks skip it, then ends the process
	 * with System.exit(0). Cancel, or a tap outside since the dialog is cancelable, only closes
	 * the dialog.
	 */
	public void showExitGameAlert() {

		AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);

		builder.setMessage("Quit the game?")
				.setPositiveButton("Confirm",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (platform != null) {
									platform.onDestroy(instance);
									platform = null;
								}
									
								System.exit(0);
							}
						})
				.setNegativeButton("Cancel", null);
		builder.setCancelable(true); // 是否可以关闭[true可以关闭,false不可以关闭]
		builder.create().show(); // 显示出对话框
	}

	/**
	 * Logs the memory class, then starts a thread that checks the clock in a loop for the life of
	 * the process. Each time 10,000 ms have passed since memTime, it logs system and app memory.
	 */
	public void getHeapSize() {
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		Log.i("gamemem", "game----------------------------------------mem up limit = " + activityManager.getMemoryClass());
		memTime = System.currentTimeMillis();

		new Thread() {
			@Override
			public void run() {
				while(true) {
			if (System.currentTimeMillis() - memTime >= 10000) {
				memTime = System.currentTimeMillis();

				ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
				activityManager.getMemoryInfo(memoryInfo); // 获取内存信息, 放到参数memoryInfo对象中
				Log.i("gamemem", "系统剩余内存:" + (memoryInfo.availMem / (1024 * 1024)) + "mb");

				Log.i("gamemem", "系统是否处于低内存运行：" + memoryInfo.lowMemory);
				Log.i("gamemem", "当系统剩余内存低于"
						+ memoryInfo.threshold / 1024 / 1024 + "MB时就看成低内存运行");

				Debug.MemoryInfo memoryInfo2 = new Debug.MemoryInfo();
				Debug.getMemoryInfo(memoryInfo2);

				// Adds six Debug.MemoryInfo totals, which Android reports in kB, and divides the
				// sum by 1024 for the logged figure.
				Log.i("gamemem", "本应用占用内存:"
						+ (float)(memoryInfo2.getTotalPrivateClean() + memoryInfo2.getTotalPrivateDirty() + 
								memoryInfo2.getTotalPss() + memoryInfo2.getTotalSharedClean() + 
								memoryInfo2.getTotalSharedDirty() + memoryInfo2.getTotalSwappablePss())
						/ 1024 + "mb");
			}
			}
			}
		}.start();
	}

	/**
	 * Marks the game as started, then fetches the game URL if a network exists. Without one, it
	 * posts NONETWORK only while noNet is still false.
	 */
	public void checkNet() {
		gameStatus = 1;
		if (DeviceInfo.isNetworkAvailable()) {
			Log.i("gamelog", " checkNet getGameUrl !!!!!!!!!!!!!!!!!! ");
			getGameUrl();
		} else if (!noNet) {
			mHandler.sendEmptyMessage(NONETWORK);
			noNet = true;
		}
	}
	
	/**
	 * Polls once a second until a network is available, then fetches the game URL and ends the
	 * loop. It keeps its own time, apart from getHeapSize's memTime.
	 */
	public void checkNet2() {
		netTime = System.currentTimeMillis();

		new Thread() {
			@Override
			public void run() {
				while(true) {
			if (System.currentTimeMillis() - netTime >= 1000) {
				netTime = System.currentTimeMillis();

				if (DeviceInfo.isNetworkAvailable()) {
					getGameUrl();
					break;
				}
			}
				}
			}
		}.start();
	}
	
	private void getGameUrl() {
		
		new Thread(){
			@Override
			public void run() {
				try {
					// time carries the current clock, so each request URL differs; clientId comes
					// from the ONXWALKREADY step.
					String urls = GameEnvironment.WebNetUrl + "?channel=" + GameActivity.Channel + "&time=" + System.currentTimeMillis() + "&ver=" + GameEnvironment.GAMEVERSION + "&clientId=" + GameEnvironment.UserAccountInfoClientId;
					Log.i("gamelog", "urls = " + urls);
					URL url = new URL(urls);
					HttpURLConnection uRLConnection = (HttpURLConnection) url.openConnection();
					uRLConnection.setRequestMethod("GET");
					// Connect and read each time out after 6000 ms, and a timeout surfaces as an
					// exception in the catch below.
					uRLConnection.setConnectTimeout(6000);
					uRLConnection.setReadTimeout(6000);
					uRLConnection.setInstanceFollowRedirects(false);
					uRLConnection.connect();
					int code = uRLConnection.getResponseCode();
					Log.i("gamelog", "responseCode = " + code);
					// Redirects are not followed, so a 3xx fails like any other non-200 code: it
					// takes the retries below, then the "Connection failed" toast.
					if (code == 200) {
						BufferedReader br = new BufferedReader(new InputStreamReader(uRLConnection.getInputStream()));
						StringBuilder sb = new StringBuilder();
						String line = "";
						// Rebuilds the body line by line, ending each line with a newline.
						while((line = br.readLine()) != null){
							sb.append(line + '\n');
						}
						br.close();
						Log.i("gamelog", "json = " + sb.toString());
						
						JSONObject json = new JSONObject(sb.toString());
					
						Log.i("gamelog", "json = 111111111111");
						// A missing success, url or msg key throws JSONException, which is handled
						// like a network failure below.
						boolean  success = json.getBoolean("success");
						

						Log.i("gamelog", "json = success =" + success);
						if (success) {
							GameEnvironment.GAMEURL = json.getString("url");
							// GM becomes 1 when the game URL is the app-review server, wherever
							// the substring stands, including at the start.
							if (GameEnvironment.GAMEURL.indexOf("https://appreview") >= 0) {
								GameEnvironment.GM = 1;
							} else {
								GameEnvironment.GM = 0;
							}
							// CHECKRESOURCENET switches to the main layout and starts platform
							// login on the UI thread.
							mHandler.sendEmptyMessage(CHECKRESOURCENET);
						} else {
							// When success is false, the server's msg is shown as a long toast.
							String msg = json.getString("msg");
							startBroadCast(msg);
						}
					} else {
						throw new IOException("responseCode = " + code);
					}
				} catch (Exception ex) {
					Log.i("gamelog", "exception ex = " + ex.toString());
					// Each failure bumps trytime and starts a fresh request thread. With trytime
					// starting at 0 and submitRetryNum 3, failures at 0, 1 and 2 retry, and the
					// fourth failure (trytime 3) shows the toast, so there are four attempts in
					// all.
					if (trytime < submitRetryNum) {
						Log.i("gamelog", "getGameUrl Exception e = " + ex.toString());
						trytime++;
						getGameUrl();
					} else {
						startBroadCast("Connection failed，reason:" + ex.toString());
					}
				}
			}
		}.start();	
	}
	

	/**
	 * Wraps content in a BROADCAST message so the long toast is built on the UI thread; worker
	 * threads such as getGameUrl's use this.
	 */
	public void startBroadCast(String content) {

		Message message = new Message();
		message.what = BROADCAST;
		message.obj = content;
		mHandler.sendMessage(message);
	}

	/**
	 * Works like startBroadCast, but ALERTMESSAGE shows a modal dialog that only Confirm closes.
	 */
	public void alert(String content) {

		Message message = new Message();
		message.what = ALERTMESSAGE;
		message.obj = content;
		mHandler.sendMessage(message);
	}

	/**
	 * The activity is built on the main thread, so this handler runs handleMessage there and can
	 * touch views and dialogs. sendMessageAtTime only passes through to the base class.
	 */
	public Handler mHandler = new Handler() {
		public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
			return super.sendMessageAtTime(msg, uptimeMillis);
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDENBAR:
				hideNavigationBar(getWindow());
				break;
				
			case INITPLATFORM:
				// platform is set on onCreate's first-instance path, and both INITPLATFORM and
				// CHECKRESOURCENET expect it to be there.
				platform.init(instance);
				break;
			case CHECKGAMEURL:
				checkNet();
				break;
			case CHECKGAMEURL2:
				checkNet2();
				break;
			case CHECKRESOURCENET:
				// The main layout replaces the splash before platform init and login; SHOWLOGIN
				// later looks up its buttons in it.
				setContentView(R.layout.main);
				
				platform.init(instance);
				platform.login();
				break;
			case BROADCAST:
				// instance is null after onDestroy, and a toast that arrives then is dropped.
				if (instance != null)
					Toast.makeText(instance, (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			case BARSHOW:
				// The dialog is made once and is not cancelable; msg.obj supplies its label each
				// time it is shown.
				if (pBar == null) {
					
					pBar = new HuD(instance, R.style.CustomDialog);
					pBar.setCancelable(false);

				}
				pBar.show();
				
				String m = (String) msg.obj;
				pBar.setLabelText(m);
				break;
			case ONXWALKREADY:
				Log.i("gamelog", " ONXWALKREADY 111111111111111111111");
				// Loads the client id from the info file. A null or empty value yields a generated
				// id that is saved, so later launches reuse it and getGameUrl can send it.
				GameEnvironment.UserAccountInfoClientId = ToolUtils.readInfoFile();
				Log.i("gamelog", "getPre GameEnvironment.UserAccountInfoClientId = " + GameEnvironment.UserAccountInfoClientId );
				
				if (GameEnvironment.UserAccountInfoClientId == null || GameEnvironment.UserAccountInfoClientId.length() == 0 ||
						GameEnvironment.UserAccountInfoClientId == "") {
					GameEnvironment.UserAccountInfoClientId = ToolUtils.getGenarateClientId();
					ToolUtils.saveInfoFile(GameEnvironment.UserAccountInfoClientId.getBytes());
					Log.i("gamelog", "set GameEnvironment.UserAccountInfoClientId = " + GameEnvironment.UserAccountInfoClientId );
				}
				
				onXWalkReady();
				break;
			// pBar is nulled after dismissing, so the next BARSHOW builds a new dialog.
			case BARCLOSE:
				if (pBar != null)
					pBar.dismiss();
				
				pBar = null;
				break;
			case SHOWLOGIN:
				// Marks the login screen as up. Both buttons live in the main layout, which
				// CHECKRESOURCENET or GOBACKMAIN must set first.
				gameStatue2 = 1;
				
				ImageButton button = findViewById(R.id.buttonLogin);
				button.setVisibility(View.VISIBLE);
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						platform.showWebViewLogin();
					}
				});

				ImageButton buttonBling = findViewById(R.id.buttonBling);
				buttonBling.setVisibility(View.VISIBLE);
				buttonBling.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						platform.showBlind();
					}
				});
				break;
			case HIDELOGIN:
				// Hides only the login button; buttonBling keeps whatever state it had.
				ImageButton buttonLogin = findViewById(R.id.buttonLogin);
				buttonLogin.setVisibility(View.INVISIBLE);
				break;
				
			case GOBACKMAIN:
				// The layout is reset before showButton posts SHOWLOGIN, so the buttons exist when
				// that message runs.
				setContentView(R.layout.main);
				showButton();
				break;
				
			case UPDATEAPK:
				// If isQiang from checkUpdate is true, the dialog has the store button and a
				// second button that only dismisses it. If it is false, there is just the store
				// button, and since the dialog is not cancelable it closes only through
				// gotoUpdate.
				if (GameEnvironment.isQiang) {
				
				Dialog alertDialog2 = new AlertDialog.Builder(instance) 
					.setTitle("") 
					.setMessage("Please update to the newer version of the app.") 
	 
					.setNegativeButton("Go to the Google Play", new DialogInterface.OnClickListener() { 
		 
						public void onClick(DialogInterface dialog, int which) { 
							gotoUpdate();
						} 
					})
					.setPositiveButton("취소", new DialogInterface.OnClickListener() { 
		 
						public void onClick(DialogInterface dialog, int which) { 
					    dialog.dismiss();
						} 
					}).create();
					alertDialog2.setCancelable(false);
					alertDialog2.show();
				} else {
					
					Dialog alertDialog2 = new AlertDialog.Builder(instance) 
					.setTitle("") 
					.setMessage("Please update to the newer version of the app.") 
	 
					.setPositiveButton("Go to the Google Play", new DialogInterface.OnClickListener() { 
		 
						public void onClick(DialogInterface dialog, int which) { 
							gotoUpdate();
						} 
					}).create();
					alertDialog2.setCancelable(false);
					alertDialog2.show();
				}
				break;
			case NONETWORK: {
				// Built once and kept in builder; the isShowing check keeps repeated NONETWORK
				// messages from stacking dialogs.
				if (builder == null) {
					builder = new AlertDialog.Builder(instance)
					.setTitle("")
					.setMessage("Check network error and cellular network settings.")
							.setNegativeButton(
									"Configuration",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Returns to the login screen through GOBACKMAIN if it
											// was showing; otherwise CHECKGAMEURL2 starts the
											// one-second network poll. After that, system settings
											// open.
											if (gameStatue2 == 1)
												mHandler.sendEmptyMessage(GOBACKMAIN);
											else 
												mHandler.sendEmptyMessage(CHECKGAMEURL2);
												
											// Above API 10 (GINGERBREAD_MR1) the general settings
											// screen opens; at or below it, the wireless settings
											// screen opens.
											if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
												Intent mIntent = new Intent(
														"android.settings.SETTINGS");
												instance.startActivity(mIntent);
											} else {
												Intent mIntent = new Intent(
														"android.settings.WIRELESS_SETTINGS");
												instance.startActivity(mIntent);
											}
										}
									}).create();

					// Dismissing with Back or an outside tap takes the same follow-up as the
					// button but opens no settings.
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							if (gameStatue2 == 1)
								mHandler.sendEmptyMessage(GOBACKMAIN);
							else 
								mHandler.sendEmptyMessage(CHECKGAMEURL2);
						}
					});
					builder.setCancelable(true);
				}
				if (!builder.isShowing())
					builder.show();
				break;
			}
			case ALERTMESSAGE:
				String m2 = (String) msg.obj;
				AlertDialog.Builder build = new AlertDialog.Builder(instance);
				build.setMessage(m2).setPositiveButton("Confirm",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				
				// The key listener consumes every key, Back included, and together with
				// setCancelable(false) this leaves Confirm as the only way to close the dialog.
				build.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						return true;
					}
				});

				build.setCancelable(false);
				build.create().show();
				break;
			case RESUNMECACHEWEBVIEW:
				// Reloads URLS into the current web view, which must already exist.
				mCacheWebView.loadUrl(URLS);
				break;
				
			case ADDCACHEWEBVIEW:
				// Any existing web view is freed and replaced, so each ADDCACHEWEBVIEW starts with
				// a fresh view. That view becomes the whole content, and the game is marked as
				// started.
				if (mCacheWebView != null) {
					mCacheWebView.freeSelf();
					mCacheWebView = null;
				}
				if (mCacheWebView == null) {
					mCacheWebView = new GameWebView(instance);
					mCacheWebView.initWebSetting();
				}
				

				mCacheWebView.loadUrl(URLS);
				setContentView(mCacheWebView.getShowWebView());
				gameStatus = 1;
				hideNavigationBar(getWindow());
				break;
				
			}
		}
	};

	/**
	 * KitKat (API 19) and later add IMMERSIVE, where a swipe shows the bars and clears the hide
	 * flags; the visibility listener set in onCreate then reapplies them. Older versions use
	 * LOW_PROFILE instead. Exceptions from setSystemUiVisibility are swallowed.
	 */
	public void hideNavigationBar(Window window)
	{
		int uiOptions = 0;
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE;
		} else {
			uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}

		try {
			window.getDecorView().setSystemUiVisibility(uiOptions);
		} catch (Exception ex) {

		}
	}
	
	/**
	 * Does the same as showGooglePlayStore.
	 */
	public void goGoole() {
		showGooglePlayStore();
	}
	
	public void showGooglePlayStore() {
		// Posted with runOnUiThread through the static instance, so callers on any thread can use
		// it. It opens the store details page for this package in whatever app handles the URL.
		GameActivity.instance.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				String url = "http://play.google.com/store/apps/details?id="
						+ GameActivity.instance.getPackageName();
				Log.d("gamelog", "rate url :" + url);
				GameActivity.instance.startActivity(new Intent(
						Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
	}
	
	/**
	 * This helper and the two below each post a message, so callers off the UI thread can show or
	 * close the bar and the login buttons.
	 */
	public void showBar(String content) {

		Message message = new Message();
		message.what = BARSHOW;
		message.obj = content;
		mHandler.sendMessage(message);
	}
	
	public void closwBar() {

		Message message = new Message();
		message.what = BARCLOSE;
		mHandler.sendMessage(message);
	}
		
	public void showButton() {

		Message message = new Message();
		message.what = SHOWLOGIN;
		mHandler.sendMessage(message);
	}
	
	/**
	 * Checks for an update on a worker thread with a 6000 ms connect timeout. Only a 200 response
	 * with success true stores the update URL and isQiang (1 means true, any other number false)
	 * and posts UPDATEAPK. Any other code, success false, or an exception ends the thread with no
	 * message.
	 */
	public void checkUpdate() {
		new Thread(){
			@Override
			public void run() {
				try {
					String urls = GameEnvironment.WebUpdateCheckUrl + "?channel=" + GameActivity.Channel + "&time=" + System.currentTimeMillis() + "&ver=" + GameEnvironment.GAMEVERSION + "&clientId=" + GameEnvironment.UserAccountInfoClientId;
					Log.i("gamelog", "urls = " + urls);
					URL url = new URL(urls);
					HttpURLConnection uRLConnection = (HttpURLConnection) url.openConnection();
					uRLConnection.setRequestMethod("GET");
					uRLConnection.setConnectTimeout(6000);
					uRLConnection.setInstanceFollowRedirects(false);
					uRLConnection.connect();
					int code = uRLConnection.getResponseCode();
					Log.i("gamelog", "responseCode = " + code);
					if (code == 200) {
						BufferedReader br = new BufferedReader(new InputStreamReader(uRLConnection.getInputStream()));
						StringBuilder sb = new StringBuilder();
						String line = "";
						while((line = br.readLine()) != null){
							sb.append(line + '\n');
						}
						br.close();
						
						Log.i("gamelog", "checkUpdate = " + sb.toString());
						JSONObject json = new JSONObject(sb.toString());
					
						Log.i("gamelog", "checkUpdate = 111111111111");
						boolean  success = json.getBoolean("success");
						
						Log.i("gamelog", "checkUpdate = success =" + success);
						if (success) {
							GameEnvironment.GAMEUPDATEURL = json.getString("url");
							int iSQiang = json.getInt("isQiang");
							if (iSQiang == 1) {
								GameEnvironment.isQiang = true;
							} else {
								GameEnvironment.isQiang = false;
							}
							
							Message message = new Message();
							message.what = UPDATEAPK;
							mHandler.sendMessage(message);
						} 
					}
				} catch (Exception ex) {

				}
			}
		}.start();	
	}
	

    /**
     * Passes permission results to platform when it exists.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	if (platform != null)
    		platform.onRequestPermissionsResult(requestCode, permissions,
			         grantResults);
    }
    
    protected void onStart() {
    	super.onStart();
    	
    	if (platform != null)
    		platform.onStart(this);
    }
    
    protected void onNewIntent(Intent intent) {
    	Log.i("gamelog", "onNewIntent ");
    	super.onNewIntent(intent);
		if (instance != null && platform != null) {
			platform.onNewIntent(intent);
		}
    	
    }
    
    /**
     * platform stops before super.onStop, the reverse of the order in onStart.
     */
    protected void onStop() {
    	Log.i("gamelog", "onStop ");
    	if (instance != null && platform != null) {
    		platform.onStop(this);
    	}
    	
    	super.onStop();
    }
    
    protected void onRestart() {
    	super.onRestart();
    	Log.i("gamelog", "onRestart ");
    	if (instance != null && platform != null) {
    		platform.onRestart(this);
    	}
    }
	
	/**
	 * Clearing instance lets the next onCreate run the first-instance setup again.
	 */
	protected void onDestroy() {
		super.onDestroy();
		
		if (platform != null)
			platform.onDestroy(this);
		if (receiver != null)
			unregisterReceiver(receiver);
		
		instance = null;
	}
	
	/**
	 * Builds a support mail with player, guild, server and device details and sends it to one mail
	 * app's compose screen, named by package and class. If startActivity throws, for example when
	 * that app is absent, the same text goes into a URI-encoded mailto: address opened with
	 * ACTION_VIEW.
	 */
	@Override
	public void goEmail(String level, String name, String sid, String servername, String roleid, String partyId) {
		try 	{
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
			| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
			| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
			intent.setType("text/html");
			intent.addCategory(Intent.CATEGORY_APP_EMAIL);
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@studio.example"});
			intent.putExtra(Intent.EXTRA_SUBJECT, "Inquiry");
			// This body breaks lines with <br>; the fallback at the mailto: address uses newlines
			// because that body is plain text.
			intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<br><br>" + "Player Name：" + name + "<br>Guild ID：" + partyId + "<br>Server Name：" + servername + "<br>Device：" + DeviceInfo.getDeviceModel3() + " " + DeviceInfo.getSDK2()));
			startActivity(intent);
		} catch (Exception ex) {
			Log.i("gamelog", "ActivityNotFoundException no email install ex = " + ex);
			final Intent emailIntent = new Intent(Intent.ACTION_VIEW);
			 emailIntent.setData(Uri.parse("mailto:" + "support@studio.example" +"?subject=" + Uri.encode("Inquiry") + "&body=" + Uri.encode("\n\n" + "Player Name：" + name + "\nGuild ID：" + partyId + "\nServer Name：" + servername + "\nDevice：" + DeviceInfo.getDeviceModel3() + " " + DeviceInfo.getSDK2())));
			 startActivity(emailIntent);
		}
	}
	
}
