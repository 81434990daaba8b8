/*
 * Stand-in for the Chartboost SDK's Chartboost class (interstitials and the more-apps wall).
 * It has no ad to give: every cache request answers its delegate's failure callback on the main
 * thread, and nothing is ever cached.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

public class Chartboost {

	private static ChartboostDelegate delegate;

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
	}

	public static void setDelegate(ChartboostDelegate d) {
		delegate = d;
	}

	public static void onCreate(Activity activity) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	/** True when Chartboost closed an ad on screen; none is ever on screen. */
	public static boolean onBackPressed() {
		return false;
	}

	public static void cacheInterstitial(final String location) {
		post(new Runnable() {
			@Override
			public void run() {
				if (delegate != null)
					delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
			}
		});
	}

	public static boolean hasInterstitial(String location) {
		return false;
	}

	public static void showInterstitial(String location) {
	}

	public static void cacheMoreApps(final String location) {
		post(new Runnable() {
			@Override
			public void run() {
				if (delegate != null)
					delegate.didFailToLoadMoreApps(location, CBError.CBImpressionError.NO_AD_FOUND);
			}
		});
	}

	public static void showMoreApps(String location) {
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
