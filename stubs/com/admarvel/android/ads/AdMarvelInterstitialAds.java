/*
 * Stand-in for the AdMarvel SDK's AdMarvelInterstitialAds. It has no ad to give: each request
 * answers the listener's onFailedToReceiveInterstitialAd on the main thread.
 */
package com.admarvel.android.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdMarvelInterstitialAds {

	public interface Listener {
		void onReceiveInterstitialAd(String siteId);

		void onFailedToReceiveInterstitialAd(String siteId, int errorCode);
	}

	private static final int NO_AD_FOUND = 204;
	private Listener listener;

	public AdMarvelInterstitialAds(Context context) {
	}

	public void setListener(Listener l) {
		listener = l;
	}

	public void requestNewInterstitialAd(Activity activity, String partnerId, final String siteId) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onFailedToReceiveInterstitialAd(siteId, NO_AD_FOUND);
			}
		});
	}

	public void displayInterstitial(Activity activity) {
	}
}
