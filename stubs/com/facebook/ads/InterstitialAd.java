/*
 * Stand-in for the Facebook Audience Network SDK's InterstitialAd. It has no ad to give: each
 * load answers the listener's onError on the main thread, and it is never loaded.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

	public interface Listener {
		void onAdLoaded(InterstitialAd ad);

		void onError(InterstitialAd ad, String error);

		void onInterstitialDismissed(InterstitialAd ad);

		void onAdClicked(InterstitialAd ad);
	}

	private Listener listener;

	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(Listener l) {
		listener = l;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onError(InterstitialAd.this, "No fill");
			}
		});
	}

	public boolean isAdLoaded() {
		return false;
	}

	public boolean show() {
		return false;
	}

	public void destroy() {
	}
}
