/*
 * Stand-in for the Facebook SDK 3 (com.facebook.widget.WebDialog): a Facebook web dialog (feed,
 * app requests). No web page: showing it completes at once, as if the user sent it; without an
 * open session it completes with an error.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog extends Dialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private static int lastId;
	private final Session session;
	private final String action;
	private final OnCompleteListener listener;

	WebDialog(Context context, Session session, String action, OnCompleteListener listener) {
		super(context);
		this.session = session;
		this.action = action;
		this.listener = listener;
	}

	@Override
	public void show() {
		dismiss();
		if (listener == null) {
			return;
		}
		if (session == null || !session.isOpened()) {
			listener.onComplete(null, new FacebookException("No open session."));
			return;
		}
		Bundle values = new Bundle();
		values.putString("apprequests".equals(action) ? "request" : "post_id", "standin" + (++lastId));
		listener.onComplete(values, null);
	}

	public static class Builder {
		private final Context context;
		private final Session session;
		private final String action;
		private OnCompleteListener listener;

		/**
		 * The parameters are ignored here, unlike the SDK, which passes them to the dialog's web
		 * page (message, link, recipients and such).
		 */
		public Builder(Context context, Session session, String action, Bundle parameters) {
			this.context = context;
			this.session = session;
			this.action = action;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, session, action, listener);
		}
	}

	public static class RequestsDialogBuilder extends Builder {
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, session, "apprequests", parameters);
		}
	}
}
