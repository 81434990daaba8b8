/*
 * Stand-in for the Facebook SDK 3 (com.facebook.SessionDefaultAudience): who sees what the app
 * posts. The stand-in keeps nothing by audience.
 */
package com.facebook;

public enum SessionDefaultAudience {
	FRIENDS
}
