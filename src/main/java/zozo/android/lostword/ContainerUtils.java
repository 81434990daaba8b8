/*
 * Reads the raw resource gtm_lostword2 as a JSON tree on each refresh() and answers typed lookups
 * from it. refresh() must run before the getters, and until it succeeds every getter returns the
 * caller's default.
 */
package zozo.android.lostword;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;

/**
 * The app's settings: the container res/raw/gtm_lostword2, a JSON object of key to value. A key
 * the container lacks gives the caller's default.
 */
public class ContainerUtils {
	private static final String TAG = "ContainerUtils";
	private static JsonNode container;

	public static void refresh(Context ctx) {
		try {
			InputStream in = ctx.getResources().openRawResource(R.raw.gtm_lostword2);
			// On an IOException the previous tree is kept, and that tree is null before the first
			// success.
			container = new ObjectMapper().readTree(in);
			in.close();
		} catch (IOException e) {
			Log.i(TAG, "refresh fail");
			e.printStackTrace();
		}
	}

	private static JsonNode get(String key) {
		return container == null ? null : container.get(key);
	}

	public static int getInt(String key, int def) {
		JsonNode value = get(key);
		// A present value that can't be read as an int, such as "abc", also gives def.
		return value == null ? def : value.asInt(def);
	}

	public static String getString(String key, String def) {
		JsonNode value = get(key);
		return value == null ? def : value.asText();
	}

	public static boolean getBoolean(String key, boolean def) {
		JsonNode value = get(key);
		return value == null ? def : value.asBoolean(def);
	}
}
