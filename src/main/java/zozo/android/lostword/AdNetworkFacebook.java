/*
 * Wraps one Audience Network interstitial as an AdNetwork named "Facebook". The constructor
 * creates the ad and turns its loaded, error, dismissed and clicked callbacks into the matching
 * report calls. load() requests an ad, show() displays it once one has loaded, and onDestroy()
 * releases the SDK object.
 */
package zozo.android.lostword;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.InterstitialAd;

/**
 * Facebook Audience Network interstitial for one placement id.
 */
public class AdNetworkFacebook extends AdNetwork {

	private static final String TAG = "AdNetworkFacebook";
	private final InterstitialAd interstitial;

	public AdNetworkFacebook(Activity act, String placementId) {
		this.placement = "Facebook";
		interstitial = new InterstitialAd(act, placementId);
		interstitial.setAdListener(new InterstitialAd.Listener() {
			@Override
			public void onAdLoaded(InterstitialAd ad) {
				reportReceive(placement);
			}

			@Override
			public void onError(InterstitialAd ad, String error) {
				Log.i(TAG, "error: " + error);
				reportFailReceive(placement);
			}

			@Override
			public void onInterstitialDismissed(InterstitialAd ad) {
				reportDismiss(placement);
			}

			@Override
			public void onAdClicked(InterstitialAd ad) {
				reportClick(placement);
			}
		});
	}

	@Override
	public void load() {
		interstitial.loadAd();
	}

	@Override
	public boolean show() {
		// Returns false without touching the SDK while no ad is loaded; otherwise returns whatever
		// the SDK's show() returns.
		if (!interstitial.isAdLoaded())
			return false;
		return interstitial.show();
	}

	public void onDestroy() {
		interstitial.destroy();
	}

}
