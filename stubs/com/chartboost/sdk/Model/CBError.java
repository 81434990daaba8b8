/*
 * Stand-in for the Chartboost SDK's CBError: the impression error its load failures carry.
 */
package com.chartboost.sdk.Model;

public class CBError {

	public enum CBImpressionError {
		NO_AD_FOUND
	}
}
