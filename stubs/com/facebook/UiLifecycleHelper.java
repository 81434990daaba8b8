/*
 * Stand-in for the Facebook SDK 3 (com.facebook.UiLifecycleHelper): ties a screen to the active
 * session. It makes a session when there is none (or the last was closed) and tells the
 * screen's callback of the active session's changes from onCreate to onDestroy. The stand-in
 * opens no login or share activity, so there are no results to hand on.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

public class UiLifecycleHelper {
	private final Activity activity;
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		Session session = Session.getActiveSession();
		if (session == null || session.isClosed()) {
			Session.setActiveSession(new Session(activity));
		}
		Session.trackActiveSession(callback);
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onDestroy() {
		Session.untrackActiveSession(callback);
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
	}
}
