/*
 * Stand-in for the AdColony SDK's AdColonyV4VCAd (a rewarded video of a zone): never ready.
 */
package com.jirbo.adcolony;

public class AdColonyV4VCAd {

	public AdColonyV4VCAd(String zoneId) {
	}

	public boolean isReady() {
		return false;
	}

	public void show() {
	}
}
