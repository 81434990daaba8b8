/*
 * Stand-in for the Facebook SDK 3 (com.facebook.SessionState): the states a stand-in Session
 * passes through. Sign-in is not rebuilt; see Session.
 */
package com.facebook;

public enum SessionState {
	CREATED, OPENED, OPENED_TOKEN_UPDATED, CLOSED;

	public boolean isOpened() {
		return this == OPENED || this == OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		return this == CLOSED;
	}
}
