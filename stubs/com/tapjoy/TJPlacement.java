/*
 * Stand-in for the Tapjoy SDK's TJPlacement (the offer wall placement). It has no content: each
 * request answers onRequestFailure on the main thread.
 */
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TJPlacement {

	private final TJPlacementListener listener;

	public TJPlacement(Context context, String name, TJPlacementListener listener) {
		this.listener = listener;
	}

	public void requestContent() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onRequestFailure(TJPlacement.this, "No content available");
			}
		});
	}

	public void showContent() {
	}
}
