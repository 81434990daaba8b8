/*
 * Stand-in for the Facebook SDK 3 (com.facebook.widget.FacebookDialog): the native Facebook app's
 * share dialog. The native app is not present here: it can never be presented, and presenting
 * one starts nothing.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.util.Collection;

public class FacebookDialog {
	private static final String TAG = "FacebookDialog";

	public enum ShareDialogFeature {
		SHARE_DIALOG
	}

	public static class PendingCall {
	}

	public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
		return false;
	}

	/** Nothing to start without the native app: no call is pending. */
	public PendingCall present() {
		Log.i(TAG, "native share dialog not present");
		return null;
	}

	public static class ShareDialogBuilder {
		public ShareDialogBuilder(Activity activity) {
		}

		public ShareDialogBuilder setLink(String link) {
			return this;
		}

		public ShareDialogBuilder setName(String name) {
			return this;
		}

		public ShareDialogBuilder setCaption(String caption) {
			return this;
		}

		public ShareDialogBuilder setDescription(String description) {
			return this;
		}

		public ShareDialogBuilder setPicture(String picture) {
			return this;
		}

		public FacebookDialog build() {
			return new FacebookDialog();
		}
	}

	public static class PhotoShareDialogBuilder {
		public PhotoShareDialogBuilder(Activity activity) {
		}

		public PhotoShareDialogBuilder addPhotos(Collection<Bitmap> photos) {
			return this;
		}

		public FacebookDialog build() {
			return new FacebookDialog();
		}
	}
}
