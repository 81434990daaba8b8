/*
 * Stand-in for the Chartboost SDK's ChartboostDelegate: the callbacks AdNetworkChartboost takes,
 * each empty unless overridden.
 */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public abstract class ChartboostDelegate {

	public void didCacheInterstitial(String location) {
	}

	public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
	}

	public void didDismissInterstitial(String location) {
	}

	public void didClickInterstitial(String location) {
	}

	public void didCacheMoreApps(String location) {
	}

	public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
	}

	public void didDismissMoreApps(String location) {
	}

	public void didClickMoreApps(String location) {
	}
}
