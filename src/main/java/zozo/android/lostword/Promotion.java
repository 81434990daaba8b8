/*
 * Loads a promoted ad at a fixed placement and, once it arrives, shows it, records the impression
 * and reports an event with the campaign's current count. Clicks are reported the same way, a
 * failed load is passed to the callback, and a dismissal is only logged.
 */
package zozo.android.lostword;

import android.util.Log;

import zozo.android.common.promotion.PromotionTracker;

public class Promotion {

	public interface PromotionCallbackInterface {
		void onFailShowPromotion();
	}

	private static final String TAG = "Promotion";

	public static void showPromotion(final PromotionTracker promotionTracker,
			final AdNetwork adnetwork,
			final PromotionCallbackInterface callback) {
		Log.i(TAG, "showPromotedAd");

		adnetwork.setPlacement("app_promotion_placement");
		// The listener is set before load so that it gets the result; callback must not be null,
		// since a failed load calls it without a check.
		adnetwork.setEventsListner(new AdNetworksManager.EventsListner() {
			@Override
			public void onReceive(String val) {
				adnetwork.show();
				promotionTracker.recordImpression();
				reportPromotedImpression(promotionTracker);
			}

			@Override
			public void onFailReceive(String val) {
				Log.i(TAG, "onFailReceive:" + val);
				callback.onFailShowPromotion();
			}

			@Override
			public void onDismiss(String str) {
				Log.i(TAG, "onDismiss");
			}

			@Override
			public void onClick(String str) {
				reportPromotedClicked(promotionTracker);

			}
		});
		adnetwork.load();

	}


	private static void reportPromotedImpression(
			PromotionTracker promotionTracker) {
		String campaign = promotionTracker.getPromotedCampaign();
		int impCount = promotionTracker.getPromotedCount(campaign);
		// The event label is the campaign name followed by -shown, and the value is the tracker's
		// count for that campaign as text.
		AppTracker.sendEvent("newPromotion", campaign + "-shown", ""+impCount);
	}

	private static void reportPromotedClicked(
			PromotionTracker promotionTracker) {
		String campaign = promotionTracker.getPromotedCampaign();
		int impCount = promotionTracker.getPromotedCount(campaign);
		AppTracker.sendEvent("newPromotion", campaign + "-clicked", ""+impCount);
	}


}
