/*
 * Caches typefaces by asset path, so each font file is loaded from the assets only once per
 * process.
 */
package zozo.android.lostword.model;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Typefaces from the assets, each made once and kept.
 */
public class Typefaces {
	private static final HashMap<String, Typeface> cache = new HashMap<String, Typeface>();

	public static Typeface get(Context ctx, String assetPath) {
		// Locking the map keeps two threads from creating the same typeface twice.
		synchronized (cache) {
			Typeface tf = cache.get(assetPath);
			if (tf == null) {
				tf = Typeface.createFromAsset(ctx.getAssets(), assetPath);
				cache.put(assetPath, tf);
			}
			return tf;
		}
	}
}
