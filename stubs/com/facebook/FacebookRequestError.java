/*
 * Stand-in for the Facebook SDK 3 (com.facebook.FacebookRequestError): why a stand-in Graph
 * request failed, sorted into the categories the app's error handling switches on.
 */
package com.facebook;

import zozo.android.lostword.R;

public class FacebookRequestError {
	public enum Category {
		AUTHENTICATION_RETRY, AUTHENTICATION_REOPEN_SESSION, PERMISSION, SERVER, THROTTLING, BAD_REQUEST, CLIENT, OTHER
	}

	private final Category category;
	private final String errorMessage;

	public FacebookRequestError(Category category, String errorMessage) {
		this.category = category;
		this.errorMessage = errorMessage;
	}

	public Category getCategory() {
		return category;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/** The stand-in shows no notification of its own. */
	public boolean shouldNotifyUser() {
		return false;
	}

	/** The text telling the user what to do: reconnect (the SDK's strings live in the app's R). */
	public int getUserActionMessageId() {
		return R.string.com_facebook_requesterror_reconnect;
	}

	@Override
	public String toString() {
		return "{FacebookRequestError: category: " + category + ", errorMessage: " + errorMessage + "}";
	}
}
