package com.ixvoro.dnd.google;

import android.app.Activity;

/**
 * Keeps the activity whose context DeviceInfo asks. The first init also fills DevicePerformance's
 * CPU sets, so they are ready before the first rating.
 */
public class DeviceActivity {
	public static Activity activity;

	public static void init(Activity act) {
		activity = act;
		if (DevicePerformance.lowSet.isEmpty()) {
			DevicePerformance.initMethod();
		}
	}
}
