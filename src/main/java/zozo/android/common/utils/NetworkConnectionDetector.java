/*
 * Tells whether the device has an active network that is connected. It asks ConnectivityManager on
 * every call; no active network at all counts as not connected.
 */
package zozo.android.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnectionDetector {
	private final Context ctx;

	public NetworkConnectionDetector(Context ctx) {
		this.ctx = ctx;
	}

	public boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
