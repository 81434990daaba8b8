/*
 * Stand-in for the AdColony SDK's AdColonyV4VCListener: told when a rewarded video ends.
 */
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {

	void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
