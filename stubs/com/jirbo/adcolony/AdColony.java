/*
 * Stand-in for the AdColony SDK's AdColony class (rewarded video). It has no video to give.
 */
package com.jirbo.adcolony;

import android.app.Activity;

public class AdColony {

	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
	}

	public static void addV4VCListener(AdColonyV4VCListener listener) {
	}

	public static void pause() {
	}

	public static void resume(Activity activity) {
	}
}
