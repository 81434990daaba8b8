/*
 * Connects to Tapjoy when constructed and registers a listener that adds each earned currency
 * amount as hints. showOffers() requests the offer wall placement and shows it once its content is
 * ready.
 */
package zozo.android.lostword;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

/**
 * The Tapjoy offer wall: apps installed from it earn currency, which is added as hints.
 */
public class SponsorManager {

	private static final String TAG = "SponsorManager";
	private static final String SDK_KEY = "YOUR_TAPJOY_SDK_KEY";
	private static final String OFFERWALL_PLACEMENT = "OfferWall";

	public SponsorManager(final Context ctx) {
		Tapjoy.connect(ctx, SDK_KEY);
		Tapjoy.setEarnedCurrencyListener(new TJEarnedCurrencyListener() {
			@Override
			public void onEarnedCurrency(String currencyName, int amount) {
				Log.i(TAG, "earned: " + amount);
				// amount is passed straight to incHelp, so each unit of currency earned is one
				// hint.
				new HintManager(ctx).incHelp(amount);
			}
		});
	}

	public void showOffers(Activity act) {
		TJPlacement offerwall = new TJPlacement(act, OFFERWALL_PLACEMENT, new TJPlacementListener() {
			@Override
			public void onRequestSuccess(TJPlacement placement) {
			}

			@Override
			public void onRequestFailure(TJPlacement placement, String error) {
				Log.i(TAG, "offer wall failed: " + error);
			}

			@Override
			public void onContentReady(TJPlacement placement) {
				// Content is shown from this callback, which follows requestContent() below; a
				// failed request is only logged.
				placement.showContent();
			}
		});
		offerwall.requestContent();
	}

}
