/*
 * Stand-in for the Facebook SDK 3 (com.facebook.FacebookException): a failed SDK operation.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public FacebookException(String message) {
		super(message);
	}
}
