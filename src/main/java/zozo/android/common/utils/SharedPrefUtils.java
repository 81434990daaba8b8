package zozo.android.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Int values kept in named SharedPreferences files; a missing value reads 0.
 */
public class SharedPrefUtils {
	private static final String JUST_ONCE_FILE = "justOnce";

	public static int getIntValue(Context ctx, String file, String key) {
		SharedPreferences settings = ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
		return settings.getInt(key, 0);
	}

	public static void setIntValue(Context ctx, String file, String key, int value) {
		SharedPreferences settings = ctx.getSharedPreferences(file, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * @return the new value
	 */
	public static int incIntValue(Context ctx, String file, String key) {
		int value = getIntValue(ctx, file, key) + 1;
		setIntValue(ctx, file, key, value);
		return value;
	}

	/**
	 * True only the first time it is asked for this key.
	 */
	public static boolean justOnce(Context ctx, String key) {
		return incIntValue(ctx, JUST_ONCE_FILE, key) == 1;
	}
}
