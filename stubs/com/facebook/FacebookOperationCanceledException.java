/*
 * Stand-in for the Facebook SDK 3 (com.facebook.FacebookOperationCanceledException): the user
 * cancelled an operation, e.g. closed a web dialog.
 */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
	private static final long serialVersionUID = 1L;

	public FacebookOperationCanceledException(String message) {
		super(message);
	}
}
