/*
 * Keeps the daily server's time as an offset from the device clock. sync() sends an asynchronous
 * OkHttp GET to the container's dailyPath. It reads the Date header of the answer whatever its
 * status, stores server time minus device time, and reports success or failure to the listener on
 * the main thread. getCurrentDate() adds the stored offset to the device time, so before any
 * successful sync it gives plain device time. One shared instance is made lazily by getInstance().
 */
package zozo.android.common.timers;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Date;

import zozo.android.lostword.ContainerUtils;

/**
 * The daily server's time: sync() reads the Date header of an answer from the daily server (any
 * status) and keeps its offset from the device clock, which getCurrentDate() adds.
 */
public class NetworkClock implements Clock {
	private static final String TAG = "NetworkClock";
	private static NetworkClock instance;

	private final OkHttpClient client = new OkHttpClient();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private SyncInterface syncInterface;
	/**
	 * Both fields are volatile because the OkHttp callback thread writes them and other threads
	 * read them.
	 */
	private volatile boolean synced = false;
	private volatile long offset = 0;

	public static synchronized NetworkClock getInstance() {
		if (instance == null) instance = new NetworkClock();
		return instance;
	}

	@Override
	public boolean isSynced() {
		return synced;
	}

	@Override
	public Date getCurrentDate() {
		return new Date(System.currentTimeMillis() + offset);
	}

	@Override
	public void setSyncInterface(SyncInterface syncInterface) {
		this.syncInterface = syncInterface;
	}

	@Override
	public void sync() {
		String url = ContainerUtils.getString("dailyPath", "https://daily.example/daily_auth/");
		Log.i(TAG, "sync from: " + url);
		// The listener is taken now, so calling setSyncInterface() after sync() does not change
		// who hears this result.
		final SyncInterface listener = syncInterface;
		client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				Log.i(TAG, "sync fail: " + e);
				report(listener, false);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				Date serverDate = response.headers().getDate("Date");
				response.body().close();
				if (serverDate == null) {
					report(listener, false);
					return;
				}
				// Example: a server time of 1,005,000 ms against a device time of 1,000,000 ms
				// stores +5000. The header has one-second resolution and does not allow for the
				// request's travel time.
				offset = serverDate.getTime() - System.currentTimeMillis();
				synced = true;
				Log.i(TAG, "synced, offset ms: " + offset);
				report(listener, true);
			}
		});
	}

	private void report(final SyncInterface listener, final boolean success) {
		// Posting to the main looper's handler moves the callback off OkHttp's thread.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (success) listener.clockSyncSuccess();
				else listener.clockSyncFail();
			}
		});
	}
}
