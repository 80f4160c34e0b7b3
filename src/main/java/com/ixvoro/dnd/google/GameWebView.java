package com.ixvoro.dnd.google;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLDecoder;

import ren.yale.android.cachewebviewlib.CacheInterceptor;
import ren.yale.android.cachewebviewlib.CacheWebView;
import ren.yale.android.cachewebviewlib.WebViewCache;

public class GameWebView {
	Context mContext;
	/**
	 * Set to false by each loadUrl and to true only by the WebViewClient's onPageFinished; onPause
	 * and onResume do nothing while it is false.
	 */
	boolean loadinished = false;
	/**
	 * Nulled by freeSelf; freeMemory, onPause, onResume and the alert handlers check for null,
	 * while loadUrl, evaluateJavascript, getUserAgentString and cacheWebViewSetting use it
	 * directly, so they must not be called after freeSelf.
	 */
	public CacheWebView mCacheWebView ;
	
	public GameWebView(Context ct){
		mContext = ct;
		if(mCacheWebView == null){
			mCacheWebView = new CacheWebView(mContext);
		}
	}
	
	/**
	 * The clients that set the finished flag and route links are installed only through this call,
	 * so a page loaded before it runs has neither.
	 */
	public void initWebSetting(){
		cacheWebViewSetting();		
	}
	
	public View getShowWebView(){
		return mCacheWebView;
	}
	
	public String getUserAgentString(){
		return mCacheWebView.getSettings().getUserAgentString();
	}
	
	/**
	 * Offline, the page is not requested and NONETWORK goes to GameActivity's handler; the
	 * finished flag then stays false until a later load completes.
	 */
	public void loadUrl(String url){
		loadinished = false;
		if(DeviceInfo.isNetworkAvailable()){			
			mCacheWebView.loadUrl(url);
		}else{
			GameActivity.instance.mHandler.sendEmptyMessage(GameActivity.NONETWORK);
		}
	}
	
	/**
	 * Both branches prefix the script with javascript:; on KITKAT and later the returned value is
	 * only logged, while older versions run it through loadUrl and get no value back.
	 */
	public void evaluateJavascript(String valules){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			mCacheWebView.evaluateJavascript("javascript:"+valules, new ValueCallback<String>() {	
				@Override
				public void onReceiveValue(String value) {
					Log.i("baijie", "evaluateJavascript ValueCallback = "+value);
				}
			});
		}else{
			mCacheWebView.loadUrl("javascript:" + valules);
		}
	}
	
	public void freeMemory(){
		if(mCacheWebView != null){
	        mCacheWebView.freeMemory();
	    }
	}
	
	/**
	 * Drops only this wrapper's reference and requests a collection; no WebView teardown call is
	 * made here.
	 */
	public void freeSelf(){
		mCacheWebView = null;
		System.gc();
	}
	
	public void cacheWebViewSetting(){
        // With a null Context nothing is configured, so no clients or caching are installed.
        if(mContext != null){
        	mCacheWebView.getSettings().setJavaScriptEnabled(true);
			mCacheWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			mCacheWebView.setVerticalScrollBarEnabled(false);
			mCacheWebView.getSettings().setSupportZoom(false);
			mCacheWebView.getSettings().setUseWideViewPort(false);
			mCacheWebView.getSettings().setBuiltInZoomControls(false);
			mCacheWebView.getSettings().setAllowFileAccess(true);
			mCacheWebView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK);
	
			mCacheWebView.getSettings().setDatabaseEnabled(true);
			mCacheWebView.getSettings().setAppCacheEnabled(true);
			String appCacheDir = mContext.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();  
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// Remote debugging of page contents is enabled only when the app is built
				// debuggable.
				CacheWebView.setWebContentsDebuggingEnabled((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
			}
			
			mCacheWebView.getSettings().setAppCachePath(appCacheDir);
			// 1024 * 1024 * 500 = 524,288,000 bytes, i.e. 500 MiB.
			mCacheWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 500);
			mCacheWebView.getSettings().setDomStorageEnabled(true);
	        String databasePath = mContext.getApplicationContext().getDir(
	                "database", Context.MODE_PRIVATE).getPath();
	        mCacheWebView.getSettings().setDatabasePath(databasePath);
	        mCacheWebView.getSettings().setDatabaseEnabled(true);
			mCacheWebView.getSettings().setLoadWithOverviewMode(true);
			mCacheWebView.getSettings().setAllowFileAccess(true);
	
			// Color 0 is fully transparent, so the splash drawable set next shows until the page
			// paints over it.
			mCacheWebView.setBackgroundColor(0);
			mCacheWebView.setBackgroundResource(R.drawable.splash);
	
			mCacheWebView.setWebChromeClient(new WebChromeClient() {				
	            @Override
	            public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
	            	// Grants twice what is asked, e.g. 4 MB needed becomes an 8 MB quota, so cache
	            	// growth is not refused.
	            	quotaUpdater.updateQuota(spaceNeeded * 2);
	            }
	            
	            @Override
	            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
	                quotaUpdater.updateQuota(estimatedSize * 2);
	            }
	            
				// Every page alert becomes a native dialog whose only button reloads the page, or
				// reports NONETWORK when offline.
				public boolean onJsAlert(WebView view, String url,String message, JsResult result) {
					AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
					builder.setMessage(message).setPositiveButton("Reload", new AlertDialog.OnClickListener() {							
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Log.i("baijie"," onJsAlert DeviceInfo.isNetworkAvailable() = "+DeviceInfo.isNetworkAvailable() );
							if(DeviceInfo.isNetworkAvailable()){
								Log.i("baijie","  mCacheWebView.reload()  " );
								if(mCacheWebView != null){
						        	mCacheWebView.reload();
						        }
							}else{
								Log.i("baijie","  NONETWORK  " );
								GameActivity.instance.mHandler.sendEmptyMessage(GameActivity.NONETWORK);
							}
						}
					});
					
					
					// Any key, Back included, runs the same reload-or-NONETWORK choice and is
					// consumed; onKey is called for each key event, so a press and its release
					// each trigger it.
					builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
			            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				            Log.v("baijie", "onJsAlert keyCode=="+keyCode
				                    +"event="+event);
				            if(DeviceInfo.isNetworkAvailable()){
				            	if(mCacheWebView != null){
						        	mCacheWebView.reload();
						        }
							}else{
								GameActivity.instance.mHandler.sendEmptyMessage(GameActivity.NONETWORK);
							}
				            return true;
				        }
					});
					
					builder.setCancelable(false);
					builder.create().show();
					// Confirms the alert at once, so the page's script continues without waiting
					// for the dialog.
					result.confirm();
					return true;
				}
			    //console.log to system log
			    public void onConsoleMessage(String message, int lineNumber, String sourceID){
			        Log.i("baijie", "console js: " + message + "(" + sourceID + ":" + lineNumber + ")");
			        super.onConsoleMessage(message, lineNumber, sourceID);
			    }
			    public boolean onConsoleMessage(ConsoleMessage consoleMessage){ 
			        // Also receives the output of the window.onerror hook installed in
			        // onPageFinished.
			        Log.i("baijie", "console js: [" + consoleMessage.messageLevel()+ "] " + consoleMessage.message()+ "(" + consoleMessage.sourceId()+ ":" + consoleMessage.lineNumber()+ ")");
			        return super.onConsoleMessage(consoleMessage); 
			    } 
			});
	
			mCacheWebView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					// Consuming the long click keeps WebView's own long-press handling from
					// running.
					return true;
				}
			});
			
	        
			mCacheWebView.requestFocus();
			mCacheWebView.requestFocusFromTouch();
	        mCacheWebView.setWebViewClient(new WebViewClient() {				
				@Override
	            public void onPageFinished(WebView view, String url) {
					loadinished = true;
					Log.i("baijie", "onLoadFinished !!!!!!!!!!!!!!!!!!!!!!!!!!!!!! url = "+url);
			            // Installs a window.onerror hook that writes script errors to the console,
			            // which onConsoleMessage forwards to the log.
			            String js = "console.log('window.onerro1');window.onerror=function (message, url, line, column, error) {console.log('log---onerror::::',message, url, line, column, error);};console.log('window.onerro2');";
			            evaluateJavascript(js);
			         
			        super.onPageFinished(view, url);   			 
	            }
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Log.i("baijie", "shouldOverrideUrlLoading url = "+url);
					if(!DeviceInfo.isNetworkAvailable()){
						GameActivity.instance.mHandler.sendEmptyMessage(GameActivity.NONETWORK);
						return true;
					}
					if(url.indexOf("sound://") >= 0){
						
					}else{
						final String link = url;
						try {
							// If decoding fails, url stays undecoded. The decoded form is used
							// only for jsToJavaFunction, while a fallback load uses the original
							// link: a%20b is matched as "a b" but loaded as a%20b.
							url = URLDecoder.decode(url, "UTF-8");
						} catch (Exception e) {
							e.printStackTrace();
						}
						 // 调用拦截到返回值则不处理
						boolean handled = GameJSActionManager.getInstance().jsToJavaFunction(url);
						Log.i("baijie", "jsToJavaFunction view values = "+handled);
						if(!handled){
							Log.i("baijie", "shouldOverrideUrlLoading view loadUrl = "+url);
							view.loadUrl(link, null);
						}
					}					
					// Always true, so WebView never follows a link by itself; each load that
					// happens goes through view.loadUrl above.
					return true;
				}
	        });
			// The FORCE strategy plus an interceptor that accepts every URL makes all requests
			// eligible for the library cache.
			mCacheWebView.setCacheStrategy(WebViewCache.CacheStrategy.FORCE);
			mCacheWebView.setCacheInterceptor(new CacheInterceptor() {
				
				@Override
				public boolean canCache(String url) {
					return true;
				}
			});
			mCacheWebView.setEnableCache(true);

        }
	}

	/**
	 * Skipped until a page has finished loading; onResume below is gated the same way.
	 */
	public void onPause(){
		if(loadinished){
			if(mCacheWebView != null){
				mCacheWebView.onPause();
			}
		}
	}
	
	public void onResume(){
		if(loadinished){
			if(mCacheWebView != null){
				mCacheWebView.onResume();
			}
		}
	}
}
