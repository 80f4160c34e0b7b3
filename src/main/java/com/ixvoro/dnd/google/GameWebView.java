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
	boolean loadinished = false;
	public CacheWebView mCahceWebView ;
	
	public GameWebView(Context ct){
		mContext = ct;
		if(mCahceWebView == null){
			mCahceWebView = new CacheWebView(mContext);
		}
	}
	
	public void initWebSetting(){
		cahceWebViewSetting();		
	}
	
	public View getShowWebView(){
		return mCahceWebView;
	}
	
	public String getUserAgentString(){
		return mCahceWebView.getSettings().getUserAgentString();
	}
	
	public void loadUrl(String url){
		loadinished = false;
		if(DeviceInfo.isNetworkAvailable()){			
			mCahceWebView.loadUrl(url);
		}else{
			GameActivity.instance.mHandler.sendEmptyMessage(GameActivity.NONETWORK);
		}
	}
	
	public void evaluateJavascript(String valules){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			mCahceWebView.evaluateJavascript("javascript:"+valules, new ValueCallback<String>() {	
				@Override
				public void onReceiveValue(String arg0) {
					Log.i("baijie", "evaluateJavascript ValueCallback = "+arg0);
				}
			});
		}else{
			mCahceWebView.loadUrl("javascript:" + valules);
		}
	}
	
	public void freeMemory(){
		if(mCahceWebView != null){
	        mCahceWebView.freeMemory();
	    }
	}
	
	public void freeSelf(){
		mCahceWebView = null;
		System.gc();
	}
	
	public void cahceWebViewSetting(){
        if(mContext != null){
        	mCahceWebView.getSettings().setJavaScriptEnabled(true);
			mCahceWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			mCahceWebView.setVerticalScrollBarEnabled(false);
			mCahceWebView.getSettings().setSupportZoom(false);
			mCahceWebView.getSettings().setUseWideViewPort(false);
			mCahceWebView.getSettings().setBuiltInZoomControls(false);
			mCahceWebView.getSettings().setAllowFileAccess(true);
			mCahceWebView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK);
	
			mCahceWebView.getSettings().setDatabaseEnabled(true);
			mCahceWebView.getSettings().setAppCacheEnabled(true);
			String appCacheDir = mContext.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();  
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				CacheWebView.setWebContentsDebuggingEnabled((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
			}
			
			mCahceWebView.getSettings().setAppCachePath(appCacheDir);
			mCahceWebView.getSettings().setAppCacheMaxSize(1024 * 1024 * 500);
			mCahceWebView.getSettings().setDomStorageEnabled(true);
	        String databasePath = mContext.getApplicationContext().getDir(
	                "database", Context.MODE_PRIVATE).getPath();
	        mCahceWebView.getSettings().setDatabasePath(databasePath);
	        mCahceWebView.getSettings().setDatabaseEnabled(true);
			mCahceWebView.getSettings().setLoadWithOverviewMode(true);
			mCahceWebView.getSettings().setAllowFileAccess(true);
	
			mCahceWebView.setBackgroundColor(0);
			mCahceWebView.setBackgroundResource(R.drawable.splash);
	
			mCahceWebView.setWebChromeClient(new WebChromeClient() {				
	            @Override
	            public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
	            	quotaUpdater.updateQuota(spaceNeeded * 2);
	            }
	            
	            @Override
	            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
	                quotaUpdater.updateQuota(estimatedSize * 2);
	            }
	            
				public boolean onJsAlert(WebView view, String url,String message, JsResult result) {
					AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
					builder.setMessage(message).setPositiveButton("Reload", new AlertDialog.OnClickListener() {							
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Log.i("baijie"," onJsAlert DeviceInfo.isNetworkAvailable() = "+DeviceInfo.isNetworkAvailable() );
							if(DeviceInfo.isNetworkAvailable()){
								Log.i("baijie","  mCahceWebView.reload()  " );
								if(mCahceWebView != null){
						        	mCahceWebView.reload();
						        }
							}else{
								Log.i("baijie","  NONETWORK  " );
								GameActivity.instance.mHandler.sendEmptyMessage(GameActivity.NONETWORK);
							}
						}
					});
					
					
					builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
			            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				            Log.v("baijie", "onJsAlert keyCode=="+keyCode
				                    +"event="+event);
				            if(DeviceInfo.isNetworkAvailable()){
				            	if(mCahceWebView != null){
						        	mCahceWebView.reload();
						        }
							}else{
								GameActivity.instance.mHandler.sendEmptyMessage(GameActivity.NONETWORK);
							}
				            return true;
				        }
					});
					
					builder.setCancelable(false);
					builder.create().show();
					result.confirm();
					return true;
				}
			    //console.log to system log
			    public void onConsoleMessage(String message, int lineNumber, String sourceID){
			        Log.i("baijie", "console js: " + message + "(" + sourceID + ":" + lineNumber + ")");
			        super.onConsoleMessage(message, lineNumber, sourceID);
			    }
			    public boolean onConsoleMessage(ConsoleMessage consoleMessage){ 
			        Log.i("baijie", "console js: [" + consoleMessage.messageLevel()+ "] " + consoleMessage.message()+ "(" + consoleMessage.sourceId()+ ":" + consoleMessage.lineNumber()+ ")");
			        return super.onConsoleMessage(consoleMessage); 
			    } 
			});
	
			mCahceWebView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					return true;
				}
			});
			
	        
			mCahceWebView.requestFocus();
			mCahceWebView.requestFocusFromTouch();
	        mCahceWebView.setWebViewClient(new WebViewClient() {				
				@Override
	            public void onPageFinished(WebView view, String s) {
					loadinished = true;
					Log.i("baijie", "onLoadFinished !!!!!!!!!!!!!!!!!!!!!!!!!!!!!! url = "+s);
			            String js = "console.log('window.onerro1');window.onerror=function (message, url, line, column, error) {console.log('log---onerror::::',message, url, line, column, error);};console.log('window.onerro2');";
			            evaluateJavascript(js);
			         
			        super.onPageFinished(view, s);   			 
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
							url = URLDecoder.decode(url, "UTF-8");
						} catch (Exception e) {
							e.printStackTrace();
						}
						 // 调用拦截到返回值则不处理
						boolean values = GameJSActionManager.getInstacne().jsToJavaFunction(url);
						Log.i("baijie", "jsToJavaFunction view values = "+values);
						if(!values){
							Log.i("baijie", "shouldOverrideUrlLoading view loadUrl = "+url);
							view.loadUrl(link, null);
						}
					}					
					return true;
				}
	        });
			mCahceWebView.setCacheStrategy(WebViewCache.CacheStrategy.FORCE);
			mCahceWebView.setCacheInterceptor(new CacheInterceptor() {
				
				@Override
				public boolean canCache(String url) {
					return true;
				}
			});
			mCahceWebView.setEnableCache(true);

        }
	}

	public void onPause(){
		if(loadinished){
			if(mCahceWebView != null){
				mCahceWebView.onPause();
			}
		}
	}
	
	public void onResume(){
		if(loadinished){
			if(mCahceWebView != null){
				mCahceWebView.onResume();
			}
		}
	}
}
