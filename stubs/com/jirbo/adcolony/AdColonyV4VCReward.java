/*
 * Stand-in for the AdColony SDK's AdColonyV4VCReward: whether a video was watched to the end.
 */
package com.jirbo.adcolony;

public class AdColonyV4VCReward {

	private boolean success;

	public boolean success() {
		return success;
	}
}
