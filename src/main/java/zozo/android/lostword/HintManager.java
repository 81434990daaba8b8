/*
 * Keeps the hint balance as an int in private shared preferences, reading it fresh on each call
 * and treating a missing value as 5.
 */
package zozo.android.lostword;

import android.content.Context;
import android.content.SharedPreferences;

public class HintManager {

	private final Context ctx;

	HintManager(Context ctx) {
		this.ctx = ctx;
	}

	public int getHelpCount() {
		SharedPreferences settings = ctx.getSharedPreferences("MyPrefsHelp",
				Context.MODE_PRIVATE);
		return settings.getInt("helpCount", 5);
	}
	
	private void setHelpCount(int i) {
		SharedPreferences settings = ctx.getSharedPreferences("MyPrefsHelp",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("helpCount", i);
		editor.commit();
	}

	public boolean hasHelp() {
		return getHelpCount() > 0;
	}

	/**
	 * Returns false without writing when the balance is zero or below; otherwise it spends one
	 * hint and commits the write synchronously.
	 */
	public boolean useExistHelp() {
		int c = getHelpCount();
		if (c<=0)
			return false;
		setHelpCount(c-1);
		return true;
	}

	public void incHelp(int i) {
		int c = getHelpCount();
		c+=i;
		setHelpCount(c);
	}

}
