package com.ixvoro.dnd.google;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * What the game needs to know of the device. The network is asked of the context that
 * DeviceActivity.init keeps.
 */
public class DeviceInfo {

	static String CPUINFO = "/proc/cpuinfo";

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) DeviceActivity.activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Total memory rounded up to whole GB.
	 */
	public static int getTotalRam(Activity act) {
		ActivityManager am = (ActivityManager) act.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		long gb = 1024L * 1024L * 1024L;
		return (int) ((mi.totalMem + gb - 1) / gb);
	}

	/**
	 * The longer side of the screen in pixels.
	 */
	public static int getDisplay(Activity act) {
		DisplayMetrics dm = act.getResources().getDisplayMetrics();
		return Math.max(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * The chip's name from the Hardware line of /proc/cpuinfo, or "" where there is none.
	 */
	public static String getCpuName() {
		try (BufferedReader br = new BufferedReader(new FileReader(CPUINFO))) {
			String line;
			while ((line = br.readLine()) != null) {
				if (line.startsWith("Hardware") && line.indexOf(':') > 0) {
					return line.substring(line.indexOf(':') + 1).trim();
				}
			}
		} catch (Exception e) {
		}
		return "";
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getDeviceModel3() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getSDK2() {
		return "Android " + Build.VERSION.RELEASE;
	}
}
