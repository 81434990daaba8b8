package zozo.android.lostword;

import android.util.Log;

/**
 * Analytics: each event and screen is written to the log.
 */
public class AppTracker {
	private static final String TAG = "AppTracker";

	public static void sendEvent(String category, String action, String label) {
		Log.i(TAG, "event: " + category + " / " + action + " / " + label);
	}

	public static void sendScreen(String screen) {
		Log.i(TAG, "screen: " + screen);
	}
}
