/*
 * Stand-in for the Facebook SDK 3 (com.facebook.AppEventsLogger): app install/activation
 * analytics. Not rebuilt: each call is written to the log only.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
	private static final String TAG = "AppEventsLogger";

	public static void activateApp(Context context) {
		Log.i(TAG, "activateApp");
	}

	public static void deactivateApp(Context context) {
		Log.i(TAG, "deactivateApp");
	}
}
