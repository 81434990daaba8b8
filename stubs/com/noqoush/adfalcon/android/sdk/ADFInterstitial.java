/*
 * Stand-in for the AdFalcon SDK's ADFInterstitial. It has no ad to give: each load answers the
 * listener's onError on the main thread.
 */
package com.noqoush.adfalcon.android.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ADFInterstitial {

	public interface Listener {
		void onLoadAd();

		void onError(String message);

		void onDismissAdScreen();

		void onLeaveApplication();
	}

	private final Listener listener;

	public ADFInterstitial(Activity activity, String siteId, Listener listener) {
		this.listener = listener;
	}

	public void loadInterstitialAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError("No ad available");
			}
		});
	}

	public void showInterstitialAd() {
	}
}
