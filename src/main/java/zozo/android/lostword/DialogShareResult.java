/*
 * Modal dialog shown with a result description, offering to share a Post through Twitter or
 * Facebook, or to cancel. Twitter and cancel both dismiss the dialog and finish the game activity.
 * Facebook dismisses the dialog whenever its share path reports success, and finishes the activity
 * only on the intent path. Each successful share calls award(), which can grant one hint depending
 * on a level mark kept in shared preferences.
 */
package zozo.android.lostword;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;

import sharing.NewIntentShare;
import sharing.Post;

import zozo.android.common.utils.SharedPrefUtils;

public class DialogShareResult extends Dialog {
	private static final String TAG = "DialogShareResult";
	Context ctx;
	ActivityGame act;
	String desc;
	Post post;
	boolean award;
	int level;

	/**
	 * Only constructor that sets act, level, post and award, which the button handlers in onCreate
	 * and award() read.
	 */
	public DialogShareResult(ActivityGame act, int level, String desc, Post post,
			boolean award) {
		super(act);
		ctx = act;
		this.act = act;
		this.level = level;
		this.post = post;
		this.desc = desc;
		this.award = award;

	}

	public DialogShareResult(Context context) {
		super(context);
		ctx = context;
	}

	public DialogShareResult(Context context, int theme) {
		super(context, theme);
		ctx = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_share_your_results);
		// Not cancelable, so the back key can't close it and the three buttons are the only way
		// out.
		setCancelable(false);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(desc);

		findViewById(R.id.twitter).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A false result means the Twitter app couldn't be reached; the dialog
						// stays open so another option can be chosen.
						if (shareTwitterIntentClicked()) {
							dismiss();
							act.finish();
						}

					}
				});

		findViewById(R.id.facebook).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (shareFbIntentClicked()) {
							dismiss();
						}
					}
				});

		findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
						act.finish();

					}
				});
	}

	/**
	 * Sends the post to the Twitter package; on failure shows the not-available toast, on success
	 * calls award(). Returns whether the share was started.
	 */
	private boolean shareTwitterIntentClicked() {
		boolean res = NewIntentShare.sendPost(post, ctx, ctx.getResources()
				.getString(R.string.share_twitter_package));
		if (!res) {
			showNotAvailableShareApp();
		}
		if (res) {
			award();
		}
		return res;
	}

	/**
	 * Shares through the Facebook SDK when a session is open, otherwise
	 * through the Facebook app intent.
	 */
	private boolean shareFbIntentClicked() {
		boolean res;
		Session session = Session.getActiveSession();
		// With an open session the story is published through the activity and counted as success
		// at once, without waiting for the publish outcome.
		if (session != null && session.isOpened()) {
			Log.i(TAG, "session is ok, use FB SDK");
			act.publishStory(post.subject);
			award();
			res = true;
		} else {
			Log.i(TAG, "session is not oppend, use intent");
			res = NewIntentShare.sendPost(post, ctx, ctx.getResources()
					.getString(R.string.share_facebook_package));
			// On this path the activity is finished here, while the caller dismisses the dialog.
			if (res) {
				award();
				act.finish();
			} else {
				// Arabic message asking the user to log in to Facebook from the main page.
				Toast toast = Toast.makeText(ctx, "رجاءً قم بتسجيل الدخول للفيسبوك من الصفحة الرئيسية", Toast.LENGTH_SHORT);
				toast.show();
			}
		}
		return res;
	}

	/**
	 * show short toast "not available on phone"
	 */
	private void showNotAvailableShareApp() {
		Toast toast = Toast.makeText(
				ctx,
				ctx.getResources().getString(R.string.share_app_not_available),
				Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Maps the post's body, link and subject to the message, link and name keys, and adds a fixed
	 * caption and picture.
	 */
	private static Bundle postToBundle(Post post) {
		Bundle params = new Bundle();
		params.putString("message", post.body);

		params.putString("link", post.link);
		params.putString("name", post.subject);
		params.putString("caption", "كلمة السر.");
		params.putString("picture", "http://i.imgur.com/bPUNY9I.png");

		return params;
	}

	private void award() {
		if (award) {
			int solvedLevel = this.level;
			int maxLevelAward = SharedPrefUtils.getIntValue(this.act,
					"hiddenBonus", "maxShared");
			Log.i(TAG, "award called, solved:" + solvedLevel + "maxShared:"
					+ maxLevelAward);
			// Rewards at most once per ten levels: with maxShared 0, level 9 gives nothing, level
			// 10 grants a hint and stores 10, and the next hint needs level 20.
			if (maxLevelAward + 10 <= solvedLevel) {
				SharedPrefUtils.setIntValue(this.act, "hiddenBonus",
						"maxShared", solvedLevel);
				Log.i(TAG, "inc hints");
				this.act.appObj.hintManager.incHelp(1);
			}

		}

	}
}
