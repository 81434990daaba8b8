package zozo.android.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers when an event was last recorded (SharedPreferences, by name) and tells whether it
 * was seen within the last spanMinutes.
 */
public class ShortTermMemory {
	private static final String FILE = "ShortTermMemory";
	private final SharedPreferences prefs;
	private final String name;
	private final long spanMillis;

	public ShortTermMemory(Context ctx, String name, int spanMinutes) {
		this(ctx, name, spanMinutes, false);
	}

	/**
	 * @param recordFirstTime when true, the first construction records the event, so the first
	 *            span is waited out as well.
	 */
	public ShortTermMemory(Context ctx, String name, int spanMinutes, boolean recordFirstTime) {
		this.prefs = ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		this.name = name;
		this.spanMillis = spanMinutes * 60L * 1000L;
		if (recordFirstTime && !prefs.contains(name))
			record();
	}

	public void record() {
		prefs.edit().putLong(name, System.currentTimeMillis()).commit();
	}

	public boolean eventWasNotSeenRecently() {
		if (!prefs.contains(name))
			return true;
		return System.currentTimeMillis() - prefs.getLong(name, 0) >= spanMillis;
	}
}
