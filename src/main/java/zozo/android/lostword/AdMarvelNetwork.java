/*
 * Wraps an AdMarvel interstitial. Each load() replaces the interstitial with a new one bound to
 * the given activity, asks for an ad under the partner id and the given ad id, and passes the
 * received or failed answer, named by site id, to the caller's listener. show() displays the most
 * recently created interstitial and does nothing before the first load.
 */
package zozo.android.lostword;

import android.app.Activity;
import android.util.Log;

import com.admarvel.android.ads.AdMarvelInterstitialAds;

/**
 * AdMarvel interstitial, asked for by ad id on each load.
 */
public class AdMarvelNetwork {

	public interface AdMarvelListener {
		void onReceive(String placement);

		void onFailReceive(String placement);
	}

	private static final String TAG = "AdMarvelNetwork";
	private static final String PARTNER_ID = "YOUR_ADMARVEL_PARTNER_ID";
	private AdMarvelInterstitialAds interstitial;

	public void load(Activity act, final String adId, final AdMarvelListener listener) {
		interstitial = new AdMarvelInterstitialAds(act);
		interstitial.setListener(new AdMarvelInterstitialAds.Listener() {
			@Override
			public void onReceiveInterstitialAd(String siteId) {
				listener.onReceive(siteId);
			}

			@Override
			public void onFailedToReceiveInterstitialAd(String siteId, int errorCode) {
				Log.i(TAG, "failed: " + siteId + " " + errorCode);
				listener.onFailReceive(siteId);
			}
		});
		// The listener is set before the request, so the answer to this request reaches it.
		interstitial.requestNewInterstitialAd(act, PARTNER_ID, adId);
	}

	public void show(Activity act) {
		if (interstitial != null)
			interstitial.displayInterstitial(act);
	}

}
