/*
 * Stand-in for the Tapjoy SDK's Tapjoy class (offer wall). It connects to nothing, and no
 * currency is ever earned.
 */
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

public class Tapjoy {

	public static void connect(Context context, String sdkKey) {
	}

	public static void setEarnedCurrencyListener(TJEarnedCurrencyListener listener) {
	}

	public static void onActivityStart(Activity activity) {
	}

	public static void onActivityStop(Activity activity) {
	}
}
