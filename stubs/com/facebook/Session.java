/*
 * Stand-in for the Facebook SDK 3 (com.facebook.Session): a sign-in session kept in memory, no
 * network. Opening it (the login button) signs in the stand-in user of StandInGraph with the
 * read permissions asked; publish permissions asked are granted at once. Status callbacks are
 * delivered on the main thread, as the SDK does.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}

		public NewPermissionsRequest setDefaultAudience(SessionDefaultAudience audience) {
			return this;
		}

		public NewPermissionsRequest setRequestCode(int requestCode) {
			return this;
		}
	}

	private static Session activeSession;
	/** Callbacks told of every state change of the active session (UiLifecycleHelper, LoginButton). */
	private static final List<StatusCallback> activeSessionCallbacks = new ArrayList<StatusCallback>();

	private SessionState state = SessionState.CREATED;
	private final List<String> permissions = new ArrayList<String>();

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public static void trackActiveSession(StatusCallback callback) {
		activeSessionCallbacks.add(callback);
	}

	public static void untrackActiveSession(StatusCallback callback) {
		activeSessionCallbacks.remove(callback);
	}

	public SessionState getState() {
		return state;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public boolean isClosed() {
		return state.isClosed();
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	/** The stand-in's login: the stand-in user signs in, granting the read permissions asked. */
	public void open(List<String> readPermissions) {
		permissions.addAll(readPermissions);
		setState(SessionState.OPENED);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		if (isOpened()) {
			for (String permission : request.permissions) {
				if (!permissions.contains(permission)) {
					permissions.add(permission);
				}
			}
			setState(SessionState.OPENED_TOKEN_UPDATED);
		}
	}

	public void closeAndClearTokenInformation() {
		if (!isClosed()) {
			permissions.clear();
			setState(SessionState.CLOSED);
		}
	}

	private void setState(final SessionState newState) {
		state = newState;
		if (this != activeSession) {
			return;
		}
		for (final StatusCallback callback : new ArrayList<StatusCallback>(activeSessionCallbacks)) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.call(Session.this, newState, null);
				}
			});
		}
	}
}
