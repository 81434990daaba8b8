/*
 * Drives Chartboost through its static API for two things: interstitials at the placement set on
 * the base class, and the more-apps wall at a fixed location. The constructor registers one
 * delegate with the SDK. Its interstitial events go to the AdNetwork events listener, and its
 * more-apps events go to a separate listener when one is set. setActivity() starts the SDK with
 * the app id and signature and then passes it the activity's onCreate.
 */
package zozo.android.lostword;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

/**
 * Chartboost interstitials (at the placement set) and the Chartboost more-apps wall. The SDK
 * starts once an Activity is given (setActivity).
 */
public class AdNetworkChartboost extends AdNetwork {

	private static final String TAG = "AdNetworkChartboost";
	private static final String APP_ID = "YOUR_CHARTBOOST_APP_ID";
	private static final String APP_SIGNATURE = "YOUR_CHARTBOOST_APP_SIGNATURE";
	private static final String MORE_APPS_LOCATION = "MoreApps";

	private AdNetworksManager.EventsListner moreAppsListner;

	public AdNetworkChartboost(Context ctx) {
		// Field initializers run before the constructor body, so delegate is already built here.
		Chartboost.setDelegate(delegate);
	}

	public void setActivity(Activity act) {
		Chartboost.startWithAppId(act, APP_ID, APP_SIGNATURE);
		Chartboost.onCreate(act);
	}

	public void setMoreAppsListener(AdNetworksManager.EventsListner listner) {
		this.moreAppsListner = listner;
	}

	@Override
	public void load() {
		Chartboost.cacheInterstitial(placement);
	}

	@Override
	public boolean show() {
		// Returns false without showing anything when the SDK holds no cached interstitial for
		// this placement.
		if (!Chartboost.hasInterstitial(placement))
			return false;
		Chartboost.showInterstitial(placement);
		return true;
	}

	public void loadMoreApps() {
		Chartboost.cacheMoreApps(MORE_APPS_LOCATION);
	}

	public void showMoreApps() {
		Chartboost.showMoreApps(MORE_APPS_LOCATION);
	}

	private final ChartboostDelegate delegate = new ChartboostDelegate() {
		@Override
		public void didCacheInterstitial(String location) {
			// The reports pass Chartboost's location, which for interstitials is the placement
			// given to cacheInterstitial.
			reportReceive(location);
		}

		@Override
		public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
			Log.i(TAG, "interstitial failed: " + location + " " + error);
			reportFailReceive(location);
		}

		@Override
		public void didDismissInterstitial(String location) {
			reportDismiss(location);
		}

		@Override
		public void didClickInterstitial(String location) {
			reportClick(location);
		}

		@Override
		public void didCacheMoreApps(String location) {
			// More-apps events skip the AdNetwork listener and reach only moreAppsListner; when
			// none is set, they are dropped.
			if (moreAppsListner != null)
				moreAppsListner.onReceive(location);
		}

		@Override
		public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
			Log.i(TAG, "more apps failed: " + location + " " + error);
			if (moreAppsListner != null)
				moreAppsListner.onFailReceive(location);
		}

		@Override
		public void didDismissMoreApps(String location) {
			if (moreAppsListner != null)
				moreAppsListner.onDismiss(location);
		}

		@Override
		public void didClickMoreApps(String location) {
			if (moreAppsListner != null)
				moreAppsListner.onClick(location);
		}
	};

}
