/*
 * Runs interstitial networks as a waterfall. load() starts at the first pushed network, and
 * loadNext() installs a listener on it, arms its optional timeout and asks it to load. A failure
 * or timeout moves on to the next network, the first receive is kept for show(), and running past
 * the end reports onFailReceive(null). networks and timeouts are parallel lists, and current
 * decides which network's callbacks still count. FalconNetwork and AdmobNetwork adapt two SDKs to
 * AdNetwork.
 */
package zozo.android.lostword;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.noqoush.adfalcon.android.sdk.ADFInterstitial;

import java.util.ArrayList;
import java.util.List;

/**
 * Tries its networks in push order: load() asks the first, each failure (or a network passing its
 * timeout) passes to the next, the first one that receives makes the manager report onReceive,
 * and show() shows that one. When every network fails the manager reports onFailReceive.
 */
public class AdNetworksManager {

	private static final String TAG = "AdNetworksManager";

	/**
	 * Events of a network or of the manager. onClick may be left out.
	 */
	public static abstract class EventsListner {
		public abstract void onReceive(String name);

		public abstract void onFailReceive(String name);

		public abstract void onDismiss(String name);

		public void onClick(String name) {
		}
	}

	private final List<AdNetwork> networks = new ArrayList<AdNetwork>();
	private final List<Integer> timeouts = new ArrayList<Integer>();
	/**
	 * Bound to the main looper, so timeout checks run on the main thread whichever thread load()
	 * was called on.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private EventsListner eventsListner;
	private AdNetwork received;
	private int current;

	public void pushAdNetwork(AdNetwork network) {
		pushAdNetwork(network, 0);
	}

	/**
	 * A network that has neither received nor failed timeoutMs after its load counts as failed
	 * (0: no timeout).
	 */
	public void pushAdNetwork(AdNetwork network, int timeoutMs) {
		networks.add(network);
		timeouts.add(timeoutMs);
	}

	public void setEventsListner(EventsListner listner) {
		this.eventsListner = listner;
	}

	public void load() {
		received = null;
		// Set to -1 so the increment in loadNext() starts at the first network; received is
		// cleared so a new load() ignores what an earlier round received.
		current = -1;
		loadNext();
	}

	public boolean show() {
		if (received == null)
			return false;
		return received.show();
	}

	private void loadNext() {
		current++;
		if (current >= networks.size()) {
			Log.i(TAG, "all networks failed");
			if (eventsListner != null)
				eventsListner.onFailReceive(null);
			return;
		}
		final int index = current;
		final AdNetwork network = networks.get(index);
		network.setEventsListner(new EventsListner() {
			@Override
			public void onReceive(String name) {
				// Callbacks from a network the waterfall has already moved past are dropped. For
				// example, with A at index 0 timing out, current becomes 1, and a late receive
				// from A finds 0 != 1.
				if (index != current)
					return;
				received = network;
				if (eventsListner != null)
					eventsListner.onReceive(name);
			}

			@Override
			public void onFailReceive(String name) {
				// A failure that comes after a receive, or from an earlier network, must not start
				// loading the next network.
				if (index != current || received != null)
					return;
				Log.i(TAG, "failed: " + name);
				loadNext();
			}

			@Override
			public void onDismiss(String name) {
				if (eventsListner != null)
					eventsListner.onDismiss(name);
			}

			@Override
			public void onClick(String name) {
				if (eventsListner != null)
					eventsListner.onClick(name);
			}
		});
		int timeout = timeouts.get(index);
		if (timeout > 0) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Example: a network pushed with 3000 that neither receives nor fails within 3
					// s counts as failed, and the next one is loaded; had it answered, one of
					// these two checks stops this.
					if (index == current && received == null) {
						Log.i(TAG, "timeout: " + index);
						loadNext();
					}
				}
			}, timeout);
		}
		// Loaded last so that a callback arriving during load() already finds the listener in
		// place.
		network.load();
	}

	/**
	 * AdFalcon interstitial.
	 */
	public static class FalconNetwork extends AdNetwork {
		private final Activity act;
		private final String siteId;
		private ADFInterstitial interstitial;
		private boolean loaded;

		public FalconNetwork(Activity act, String siteId) {
			this.act = act;
			this.siteId = siteId;
			this.placement = "AdFalcon";
		}

		@Override
		public void load() {
			// Each load() builds a new ADFInterstitial and clears loaded, so show() only shows an
			// ad reported by the current one.
			loaded = false;
			interstitial = new ADFInterstitial(act, siteId, new ADFInterstitial.Listener() {
				@Override
				public void onLoadAd() {
					loaded = true;
					reportReceive(placement);
				}

				@Override
				public void onError(String message) {
					Log.i(TAG, "AdFalcon error: " + message);
					reportFailReceive(placement);
				}

				@Override
				public void onDismissAdScreen() {
					reportDismiss(placement);
				}

				@Override
				public void onLeaveApplication() {
					reportClick(placement);
				}
			});
			interstitial.loadInterstitialAd();
		}

		@Override
		public boolean show() {
			if (!loaded)
				return false;
			// Cleared before showing so a loaded ad is shown at most once; load() has to run again
			// before the next show.
			loaded = false;
			interstitial.showInterstitialAd();
			return true;
		}
	}

	/**
	 * AdMob interstitial.
	 */
	public static class AdmobNetwork extends AdNetwork {
		private final InterstitialAd interstitial;

		public AdmobNetwork(Activity act, String adUnitId) {
			this.placement = "AdMob";
			interstitial = new InterstitialAd(act);
			interstitial.setAdUnitId(adUnitId);
			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					reportReceive(placement);
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					Log.i(TAG, "AdMob error: " + errorCode);
					reportFailReceive(placement);
				}

				@Override
				public void onAdClosed() {
					reportDismiss(placement);
				}

				@Override
				public void onAdLeftApplication() {
					reportClick(placement);
				}
			});
		}

		@Override
		public void load() {
			interstitial.loadAd(new AdRequest.Builder().build());
		}

		@Override
		public boolean show() {
			if (!interstitial.isLoaded())
				return false;
			interstitial.show();
			return true;
		}
	}

}
