/*
 * Stand-in for the Tapjoy SDK's TJPlacementListener: the answers to a placement request.
 */
package com.tapjoy;

public interface TJPlacementListener {

	void onRequestSuccess(TJPlacement placement);

	void onRequestFailure(TJPlacement placement, String error);

	void onContentReady(TJPlacement placement);
}
