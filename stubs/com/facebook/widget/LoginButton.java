/*
 * Stand-in for the Facebook SDK 3 (com.facebook.widget.LoginButton): a Button that logs the
 * stand-in user in (opening the active session with the read permissions set) and, when logged
 * in, logs out. No login screen, no network.
 */
package com.facebook.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;
import com.facebook.SessionState;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {
	private final List<String> readPermissions = new ArrayList<String>();

	private final Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			updateText();
		}
	};

	public LoginButton(Context context) {
		this(context, null);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Session session = Session.getActiveSession();
				if (session != null && session.isOpened()) {
					session.closeAndClearTokenInformation();
				} else {
					if (session == null || session.isClosed()) {
						session = new Session(getContext());
						Session.setActiveSession(session);
					}
					session.open(readPermissions);
				}
			}
		});
		updateText();
	}

	/** The SDK starts its login screen from this fragment; the stand-in has no login screen. */
	public void setFragment(Fragment fragment) {
	}

	public void setReadPermissions(List<String> permissions) {
		readPermissions.clear();
		readPermissions.addAll(permissions);
	}

	public void clearPermissions() {
		readPermissions.clear();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Session.trackActiveSession(callback);
		updateText();
	}

	@Override
	protected void onDetachedFromWindow() {
		Session.untrackActiveSession(callback);
		super.onDetachedFromWindow();
	}

	private void updateText() {
		Session session = Session.getActiveSession();
		setText(session != null && session.isOpened() ? "Log out" : "Log in with Facebook");
	}
}
