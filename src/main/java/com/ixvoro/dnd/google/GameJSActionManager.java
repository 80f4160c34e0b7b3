package com.ixvoro.dnd.google;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GameJSActionManager {
	private static GameJSActionManager instance;
	/**
	 * Creates the single instance on the first call and returns that same object afterwards.
	 */
	public static GameJSActionManager getInstance(){
		if(instance == null){
			instance = new GameJSActionManager();
		}
		return instance;
	}
	/**
	 * Does nothing when the cache web view is null, but GameActivity.instance itself must already
	 * be set or this throws a NullPointerException.
	 */
	public void javaToJSFunction(final String code){
		Log.i("devtag","javaToJSFunction code = " + code);
		if(GameActivity.instance.mCacheWebView != null){
			GameActivity.instance.mCacheWebView.evaluateJavascript(code);
		}
	}
	
	public boolean jsToJavaFunction(final String code){
		Log.i("devtag","jsToJavaFunction url = " + code);
		if(code.indexOf("delta://") >= 0) {
			String query = code.substring(code.indexOf("://") + "://".length(), code.length());
			String[] para = query.split("&");
			
			String orderNo = "";
			String amount = "";
			String subject = "";

			String rolename = "";
			String roleid = "";
			String rolelevel = "";
			String serverid = "";
			String servername = "";
			String rolevip = "";
			String partId = "";
			String balance = "";
			String productid = "";
			String itemid = "";
			String username = "";
			// Each pair is split on every "=", so a value that contains "=" keeps only the text
			// before its second "="; for "billno=a=b", orderNo becomes "a". A pair "key=" leaves
			// the default "" because split drops the trailing empty part. A repeated key keeps its
			// last value, and unknown keys are ignored.
			for (int i=0;i<para.length;i++) {
				Log.i("devtag"," p = " +para[i]);
				String[] k = para[i].split("=");
				String key = k[0];
				Log.i("devtag","----------- key = " + key);
				if(key.equals("subject")&&k.length > 1) {
					subject = k[1];
				}
				if(key.equals("amount")&&k.length > 1) {
					amount = k[1];
				}
				if(key.equals("billno")&&k.length > 1) {
					orderNo = k[1];
				}
				if(key.equals("rolename")) {
					if(k.length > 1) {
						rolename = k[1];
					}
					Log.i("devtag"," rolename 11111111111111 = " + rolename);
				}
				
				if(key.equals("rolelevel")&&k.length > 1) {
					rolelevel = k[1];
				}
				if(key.equals("roleid")&&k.length > 1) {
					roleid = k[1];
				}
				if(key.equals("serverid")&&k.length > 1) {
					serverid = k[1];
				}
				if(key.equals("servername")&&k.length > 1) {
					servername = k[1];
				}
				if(key.equals("rolevip")&&k.length > 1) {
					rolevip = k[1];
				}
				if(key.equals("partyid")&&k.length > 1) {
					partId = k[1];
				}
				if(key.equals("balance")&&k.length > 1) {
					balance = k[1];
				}
				if(key.equals("productid")&&k.length > 1) {
					productid = k[1];
				}
				if(key.equals("itemid")&&k.length > 1) {
					itemid = k[1];
				}
				if(key.equals("username")&&k.length > 1) {
					username = k[1];
				}
				
			} 
	        // Only subject is URL-decoded; every other value is passed on exactly as received.
	        // Example: "a%20b+c" becomes "a b c". A subject that does not decode, such as one with a
	        // plain "%", is kept as received.
	        try {
				subject =URLDecoder.decode(subject,"UTF-8");
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				e.printStackTrace();
			}
	        Log.i("devtag"," rolename 222222222222 = " + subject);
			// Several JSON names differ from the query keys: billno becomes orderNo, partyid
			// becomes partId and subject becomes Subject, and extraInfo is always empty. Missing
			// fields are sent as empty strings, so pay is called even when no key was present.
			JSONObject v = new JSONObject();
			try {
				v.put("orderNo",orderNo);
				v.put("amount",amount);
				v.put("Subject",subject);
	            v.put("extraInfo","");
				
				v.put("roleid",roleid);
				v.put("rolename",rolename);
				v.put("rolelevel",rolelevel);
				v.put("serverid",serverid);
				
				v.put("servername",servername);
				v.put("rolevip",rolevip);
				v.put("partId",partId);
				v.put("balance",balance);
				
				v.put("productid",productid);
				v.put("itemid",itemid);
				v.put("username",username);
				
				
				Log.i("devtag"," pay v= " + v.toString());
				GameActivity.instance.platform.pay(v.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return true;
		} else  if(code.indexOf("qytxtongji://") >= 0) {   //作为数据记录用

			// Statistics branch, parsed the same way as the payment branch but with no value
			// decoded. The JSON renames roleid, rolename and rolelevel to roleId, roleName and
			// roleLevel, while the other keys keep their query spelling.
			String query = code.substring(code.indexOf("://") + "://".length(), code.length());
			Log.i("devtag","qytxtongji b = " + query);
			String[] para = query.split("&");

			String sceneId = "";
			String roleid = "";
			String rolename = "";
			String rolelevel = "";
			String zoneId = "";
			String zoneName = "";
			String balance = "";
			String Vip= "";
			String partyName= "";
			String roleCtiem= "";
			String roleLeveMTimE= "";
			String power= "";
			String chengbaoLevel= "";
			String vipLevel= "";
			String username = "";
			for (int i=0;i<para.length;i++) {
				Log.i("devtag"," p = " +para[i]);
				String[] k = para[i].split("=");
				String key = k[0];
				Log.i("devtag","----------- key = " + key);
				if(key.equals("sceneId")) {
					if(k.length > 1) {
						sceneId = k[1];
					}
					Log.i("devtag","----------- sceneId = " + sceneId);
				}

				if(key.equals("roleid")&&k.length > 1) {
					roleid = k[1];
				}
				if(key.equals("rolename")&&k.length > 1) {
					rolename = k[1];
					Log.i("devtag","----------- roleName = " + rolename);
				}
				if(key.equals("rolelevel")&&k.length > 1) {
					rolelevel = k[1];
				}
				if(key.equals("zoneId")&&k.length > 1) {
					zoneId = k[1];
				}
				if(key.equals("zoneName")&&k.length > 1) {
					zoneName = k[1];
				}
				if(key.equals("balance")&&k.length > 1) {
					balance = k[1];
				}

				if(key.equals("Vip")&&k.length > 1) {
					Vip = k[1];
				}
				if(key.equals("partyName")&&k.length > 1) {
					partyName = k[1];
				}
				if(key.equals("roleCtiem")&&k.length > 1) {
					roleCtiem = k[1];
				}
				if(key.equals("roleLeveMTimE")&&k.length > 1) {
					roleLeveMTimE = k[1];
				}

				if(key.equals("power")&&k.length > 1) {
					power = k[1];
				}

				if(key.equals("chengbaoLevel")&&k.length > 1) {
					chengbaoLevel = k[1];
				}

				if(key.equals("vipLevel")&&k.length > 1) {
					vipLevel = k[1];
				}
				if(key.equals("username")&&k.length > 1) {
					username = k[1];
				}
			}
			JSONObject v = new JSONObject();
			try {
				v.put("sceneId",sceneId);
				v.put("roleId",roleid);
				v.put("roleName",rolename);
				v.put("roleLevel",rolelevel);
				v.put("zoneId",zoneId);
				v.put("zoneName",zoneName);
				v.put("balance",balance);
				v.put("Vip",Vip);
				v.put("partyName",partyName);
				v.put("roleCtiem",roleCtiem);//角色创建日期
				v.put("roleLeveMTimE",roleLeveMTimE);//角色等级最近一下升级时间
				v.put("power",power);
				v.put("chengbaoLevel",chengbaoLevel);//城堡等级
				v.put("vipLevel",vipLevel);
				v.put("username",username);
				Log.i("devtag"," tongji v= " + v.toString());
				GameActivity.instance.platform.tongji(v.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return true;
		} else if(code.indexOf("dndwar://") >= 0) {
			// Command branch: type picks the action and the other keys supply its arguments. Keys
			// here are case-sensitive and differ from the payment branch, such as partyId rather
			// than partyid.
			String query = code.substring(code.indexOf("://") + "://".length(), code.length());
			String[] para = query.split("&");

			String type = "";
			String key = "";
			String values = "";
			String servername = "";
			String roleid = "";
			String username = "";
			String level = "";
			String name = "";
			String sid = "";
			String partyId = "";
			for (int i=0;i<para.length;i++) {
				Log.i("devtag"," p = " +para[i]);
				String[] k = para[i].split("=");
				String k1 = k[0];
				Log.i("devtag","----------- key = " + k1);
				if(k1.equals("type")) {
					if(k.length > 1) {
						type = k[1];
					} else{
						type = "";
					}
				} 
				if(k1.equals("key")) {
					if(k.length > 1) {
						key = k[1];
					}
					Log.i("devtag","----------- keys = " + key);
				}
				if(k1.equals("value")) {
					if(k.length > 1) {
						values = k[1];
					}
					Log.i("devtag","----------- values = " + values);
				}
				if(k1.equals("level")) {
					if(k.length > 1) {
						level = k[1];
					}
					Log.i("devtag","----------- level = " + level);
				}
				if(k1.equals("name")) {
					if(k.length > 1) {
						name = k[1];
					}
					Log.i("devtag","----------- name = " + name);
				}
				if(k1.equals("sid")) {
					if(k.length > 1) {
						sid = k[1];
					}
					Log.i("devtag","----------- sid = " + sid);
				}
				if(k1.equals("servername")) {
					if(k.length > 1) {
						servername = k[1];
					}
					Log.i("devtag","----------- servername = " + servername);
				}
				if(k1.equals("roleid")) {
					if(k.length > 1) {
						roleid = k[1];
					}
					Log.i("devtag","----------- roleid = " + roleid);
				}
				if(k1.equals("partyId")) {
					if(k.length > 1) {
						partyId = k[1];
					}
					Log.i("devtag","----------- partyId = " + partyId);
				}
				if(k1.equals("username")) {
					if(k.length > 1) {
						username = k[1];
					}
					Log.i("devtag","----------- username = " + username);
				}
			} 
			Log.i("devtag","----------- types = " + type);
			Log.i("devtag","----------22222222- types = " + type.equals("reload"));
			// A type that matches none of the cases below, including an empty one, does nothing
			// but still returns true.
			if(type.equals("reload")) {
				Log.i("devtag","----------- RESUNMECROSSWALKWEBVIEW  ");
				Log.i("devtag","logout GameActivity.RELOING 2");
				// Only the inner web view is null-checked. The outer mCacheWebView must be
				// non-null here.
				if(GameActivity.instance.mCacheWebView.mCacheWebView != null){
					GameActivity.instance.mCacheWebView.mCacheWebView.reload();
				}
			}
			else if(type.equals("gc")) { 

			}
			else if(type.equals("setItem")) { 
				if(key.equals("AA")) {
					Log.i("devtag","-----AA- values = " + values);
		        	// The value is only parsed and logged; an empty or non-numeric value throws
		        	// NumberFormatException, which this method does not catch.
		        	int valueInt = Integer.valueOf(values).intValue();
		        	Log.i("devtag","-----AA- valueInt = " + valueInt);
				}
			}
			else if(type.equals("share")) {
				GameActivity.instance.platform.share();
			}
			else if(type.equals("ShowAppGrade")) {//拉起评分
				// The six arguments come straight from the query without decoding, and keys absent
				// from the query arrive as empty strings.
				GameActivity.instance.openDaFen(level, name, sid, servername, roleid, partyId);
			}
			else if(type.equals("ShowAppInquiry")) {
				GameActivity.instance.goEmail(level, name, sid, servername, roleid, partyId);
			}
			else if(type.equals("ShowAppTwitter")) {
				// Opens the fixed profile address with a view intent started from GameActivity; if
				// no app can handle it, startActivity throws ActivityNotFoundException.
				final Uri uri = Uri.parse("https://twitter.com/ExampleGameAccount");
				final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				GameActivity.instance.startActivity(intent);
			}
			else if(type.equals("ShowAppAccountBlind")) { //绑定
				GameActivity.instance.platform.showBlind();
			}
			else if(type.equals("ShowAppCafe")) {
				
			} 
			else if(type.equals("ShowTapJoyOfferWall")) {
			}
			else if(type.equals("CallAndroidCloseMenu")) {
				GameActivity.instance.showExitGameAlert();
			}
			return true;
		}

		// Strings that contain none of the three markers are left unhandled here.
		return false;
	}
}
