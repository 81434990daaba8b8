package zozo.android.common.timers;

import java.util.Date;

/**
 * A clock that may be set from an outside time source. Until sync() succeeds it gives the
 * device's time.
 */
public interface Clock {

	public interface SyncInterface {
		public void clockSyncSuccess();
		public void clockSyncFail();
	}

	public boolean isSynced();

	public Date getCurrentDate();

	public void setSyncInterface(SyncInterface syncInterface);

	/**
	 * Starts a sync off the UI thread; the result is reported on the main thread to the
	 * SyncInterface set before.
	 */
	public void sync();
}
