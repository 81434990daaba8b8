/*
 * Shows a Facebook leaderboard and share screen whose views follow the login session state. The
 * SDK reports session changes through uiHelper and callback to onSessionStateChange, which posts
 * the local score when publish rights exist. It then loads the current user via getMyData and the
 * app's scores via fetchScoreboardEntries, and binds them to the list. Sharing renders the
 * highscores view to a bitmap and either opens the Share Dialog or uploads it directly. When
 * publish permission is missing, it requests it and sets FacebookUtils.pendingPublishImage, so the
 * next opened session retries the share. The flags fetchingMyData and fetchingScores keep requests
 * from overlapping, and paused keeps error UI from showing while the fragment is in the
 * background.
 */
package zozo.android.lostword.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LoginButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import zozo.android.common.utils.SharedPrefUtils;
import zozo.android.common.utils.StdRandom;
import zozo.android.lostword.AppObject;
import zozo.android.lostword.ContainerUtils;
import zozo.android.lostword.R;
import zozo.android.lostword.model.Typefaces;

public class MainFragment extends Fragment {

	private static final String TAG = "MainFragment";
	/**
	 * Set while a scores request is in flight so repeated session callbacks don't start a second
	 * one; cleared in that request's completion callback.
	 */
	private boolean fetchingScores;
	private ListView friendsListView;
	/**
	 * True between onPause and onResume; while set, request errors are only logged and the welcome
	 * dialog is skipped.
	 */
	private boolean paused;
	private Button inviteButton;
	private View myView;
	private LoginButton authButton;
	private Button shareButton;
	/**
	 * Guards getMyData against overlapping /me requests; reset when the request completes.
	 */
	private boolean fetchingMyData;
	/**
	 * The logged-in user as a Player, scored with the locally solved count rather than the server
	 * value; null until fetched and reset by logout.
	 */
	private Player me;
	/**
	 * Last loaded leaderboard, highest score first; null tells onSessionStateChange it still has
	 * to be fetched.
	 */
	private List<Player> mPlayers;

	private static final Uri M_FACEBOOK_URL = Uri.parse("http://m.facebook.com");

	/**
	 * Forwards fragment lifecycle events and activity results to the Facebook SDK so session
	 * changes reach callback.
	 */
	private UiLifecycleHelper uiHelper;
	/**
	 * Completion handler for postScoreToFB; errors are always logged but passed to handleError
	 * only while the fragment is not paused.
	 */
	final private Request.Callback postScoreCB = new Request.Callback() {
		@Override
		public void onCompleted(Response response) {
			FacebookRequestError error = response.getError();

			if (error != null) {
				Log.e(TAG, "Posting Score to Facebook failed: " + error.getErrorMessage());
				if (!paused) {
					FacebookUtils.handleError(getActivity(), error, false, true);
				}
			} else {
				Log.i(TAG, "Score posted successfully to Facebook");
			}
		}
	};

	/**
	 * Routes every session state change reported by the SDK into onSessionStateChange.
	 */
	private final Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, before onResume, onPause and onSaveInstanceState, which use it without a
		// null check.
		uiHelper = new UiLifecycleHelper(getActivity(), this.callback);
		uiHelper.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_friends, container, false);
		myView = view;
		authButton = (LoginButton) view.findViewById(R.id.loginButton);
		authButton.setFragment(this);
		// Login asks for read permissions only; publish permission is requested later, when a
		// share needs it.
		authButton.setReadPermissions(Arrays.asList("public_profile", "user_friends"));
		friendsListView = (ListView) view.findViewById(R.id.friendsListView);

		inviteButton = (Button) view.findViewById(R.id.inviteButton);
		inviteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FacebookUtils.FbBehavior(getActivity(), "inviteFriends", "started");
				FacebookUtils.sendRequestDialog(getActivity());
			}
		});

		shareButton = (Button) myView.findViewById(R.id.shareButton);
		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FacebookUtils.FbBehavior(getActivity(), "shareScore", "started");
				shareHighScoreTable();
			}
		});

		TextView header = (TextView) view.findViewById(R.id.header);
		header.setTypeface(appObject().headerTf, Typeface.NORMAL);
		String headertxt = "كلمة السر";
		// The long title suffix is added unless the container flag FB_LEADER_LONG_TITLE is false;
		// it defaults to true.
		if (ContainerUtils.getBoolean("FB_LEADER_LONG_TITLE", true)) {
			headertxt += " - ترتيب الصدارة";
		}
		header.setText(headertxt);
		TextView whyLoginText = (TextView) view.findViewById(R.id.whyLogin);
		whyLoginText.setTypeface(Typefaces.get(getActivity(), "fonts/BEsfhnBd.ttf"), Typeface.NORMAL);
		Typeface.createFromAsset(getResources().getAssets(), "fonts/BArabics.ttf");

		// Restores the pending reauthorization flag written in onSaveInstanceState, so it survives
		// the fragment being recreated.
		if (savedInstanceState != null) {
			FacebookUtils.pendingPassPublishReauthorization = savedInstanceState.getBoolean(
					FacebookUtils.PENDING_PASS_PUBLISH_KEY, false);
		}
		return view;
	}

	/**
	 * Shares an image of the highscores view, either through the Share Dialog or by a direct photo
	 * upload.
	 */
	protected void shareHighScoreTable() {
		int probOfDialogFeature = ContainerUtils.getInt("FB_SCORES_SHARE_DIALOG", 100);
		// The dialog path needs both the random percentage check, fed by FB_SCORES_SHARE_DIALOG
		// with a default of 100, and the SDK's share-dialog support; otherwise the upload path
		// runs.
		if (StdRandom.bernoulliPercentage(probOfDialogFeature)
				&& FacebookDialog.canPresentShareDialog(getActivity().getApplicationContext(),
						FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
			// Publish the post using the Share Dialog
			Bitmap b = FacebookUtils.loadBitmapFromView(myView.findViewById(R.id.highscores));
			// On a null bitmap nothing is shared.
			if (b == null) {
				return;
			}
			FacebookUtils.publishImage(getActivity(),
					FacebookUtils.loadBitmapFromView(myView.findViewById(R.id.highscores)), uiHelper);
			myView.findViewById(R.id.shareActivities).setVisibility(View.GONE);
			authButton.setVisibility(View.GONE);
		} else {

			// Without publish rights it requests them and flags the share as pending;
			// onSessionStateChange calls this method again once the session can publish.
			if (FacebookUtils.needPublishPermission()) {
				FacebookUtils.requestPublishPermissions(getActivity());
				FacebookUtils.pendingPublishImage = true;
				return;
			}
			// Otherwise do the publish action directly
			Bitmap bitmap = FacebookUtils.loadBitmapFromView(myView.findViewById(R.id.highscores));
			if (bitmap == null) {
				return;
			}
			// Share controls are hidden and the button is disabled during the upload; the callback
			// restores the button, login button and progress bar.
			myView.findViewById(R.id.shareActivities).setVisibility(View.GONE);
			authButton.setVisibility(View.GONE);
			shareButton.setEnabled(false);
			myView.findViewById(R.id.ButtonprogressBar).setVisibility(View.VISIBLE);
			FacebookUtils.uploadPhoto(getActivity(), bitmap, null, new Request.Callback() {
				@Override
				public void onCompleted(Response response) {

					shareButton.setEnabled(true);
					authButton.setVisibility(View.VISIBLE);
					myView.findViewById(R.id.ButtonprogressBar).setVisibility(View.INVISIBLE);
					FacebookRequestError error = response.getError();
					if (error != null) {
						Log.e(TAG, "Posting image to Facebook failed: " + error.getErrorMessage());
						if (!paused) {
							FacebookUtils.handleError(getActivity(), error, false, false);
							// Marks the share as pending again so a later session opening with
							// publish rights retries it.
							FacebookUtils.pendingPublishImage = true;
						}
					} else {
						Log.i(TAG, "image posted successfully to Facebook");

						// The fragment may be detached when the upload finishes, so the toast is
						// shown only if an activity is still attached.
						if (getActivity() != null) {

							Toast.makeText(getActivity().getApplicationContext(), "تم نشر القائمة", Toast.LENGTH_SHORT)
									.show();

						}

						FacebookUtils.FbBehavior(getActivity(), "shareScore", "completed");

					}

				}
			});
		}
		myView.findViewById(R.id.shareActivities).setVisibility(View.VISIBLE);
		authButton.setVisibility(View.VISIBLE);

	}

	/**
	 * Fetches the current user's profile asynchronously, builds me from it and starts the
	 * scoreboard fetch. Nothing is requested while a previous call is pending or when no open
	 * session exists.
	 */
	private void getMyData() {
		final Session session = Session.getActiveSession();
		Log.i(TAG, "getMyData");
		if (!fetchingMyData) {
			fetchingMyData = true;
			if ((session != null) && (session.isOpened())) {
				final Request meRequest = Request.newMeRequest(session, new Request.GraphUserCallback() {

					@Override
					public void onCompleted(GraphUser user, Response response) {
						Log.i(TAG, "getMyData: completed");
						fetchingMyData = false;
						// Replies for a session that has since been replaced are dropped, and
						// isAdded keeps appObject from being reached after the fragment is
						// detached.
						if (session == Session.getActiveSession()) {
							if ((user != null) && isAdded()) {
								me = new Player(user.getId(), user.getName(), appObject().gameStatus
										.getNumOfSolved());
								fetchScoreboardEntries(me);
							}
						}
					}
				});
				Request.executeBatchAsync(meRequest);
			}
		}
	}

	/**
	 * On an opened session it retries a pending share, posts the score if publish_actions is
	 * granted, and loads whichever of me or the scoreboard is still missing. It then shows the
	 * leaderboard. On a closed session it shows the login explanation and clears state through
	 * logout.
	 */
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		if (state.isOpened()) {
			Log.i(TAG, "Logged in...");
			Log.i(TAG, "can publish:" + FacebookUtils.canPublish());
			if (FacebookUtils.pendingPublishImage && FacebookUtils.canPublish()) {
				FacebookUtils.pendingPublishImage = false;
				shareHighScoreTable();
			}

			if (session.getPermissions().contains("publish_actions")) {
				FacebookUtils.postScoreToFB(getActivity(), appObject().gameStatus.getNumOfSolved(), postScoreCB);
			}
			if (me == null) {
				getMyData();
			} else if (mPlayers == null) {
				fetchScoreboardEntries(me);
			}

			myView.findViewById(R.id.whyLogin).setVisibility(View.GONE);
			myView.findViewById(R.id.leaderBoard).setVisibility(View.VISIBLE);
			myView.findViewById(R.id.shareActivities).setVisibility(View.VISIBLE);
		} else if (state.isClosed()) {
			Log.i(TAG, "Logged out...");
			myView.findViewById(R.id.whyLogin).setVisibility(View.VISIBLE);
			myView.findViewById(R.id.leaderBoard).setVisibility(View.GONE);
			myView.findViewById(R.id.shareActivities).setVisibility(View.GONE);
			logout();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
		Session session = Session.getActiveSession();
		// Replays an opened or closed state on resume, since it may have changed while paused;
		// other states are left to the SDK callback.
		if (session != null && (session.isOpened() || session.isClosed())) {
			Log.i(TAG, "onResume session change");
			onSessionStateChange(session, session.getState(), null);
		}
		uiHelper.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (uiHelper != null) {
			uiHelper.onActivityResult(requestCode, resultCode, data);
		}
		Log.i(TAG, "onActivityResult" + resultCode);
	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
		uiHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (uiHelper != null) {
			uiHelper.onDestroy();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so onCreateView can restore a reauthorization that was pending when the fragment
		// was destroyed.
		outState.putBoolean(FacebookUtils.PENDING_PASS_PUBLISH_KEY, FacebookUtils.pendingPassPublishReauthorization);
		uiHelper.onSaveInstanceState(outState);
	}

	/**
	 * Shows the message as a long toast and, if asked, logs out as well.
	 */
	void showError(String error, boolean logout) {
		Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
		if (logout) {
			logout();
		}
	}

	/**
	 * Clears the cached user and scores so the next login refetches both, then closes the session,
	 * wipes its token and clears the login button's permissions.
	 */
	private void logout() {
		Log.d(TAG, "Logging user out.");
		Log.i(TAG, "logout");
		me = null;
		mPlayers = null;
		Session.getActiveSession().closeAndClearTokenInformation();
		LoginButton lb = (LoginButton) getActivity().findViewById(R.id.loginButton);
		if (lb != null) {
			lb.clearPermissions();
		}
	}

	/**
	 * Shows the progress indicator and starts the scores request; results are posted to the UI
	 * thread and applied only while the fragment is still attached.
	 */
	public void fetchScoreboardEntries(Player me) {

		Log.i(TAG, "fetchScoreboardEntries");
		myView.findViewById(R.id.generating).setVisibility(View.VISIBLE);
		fetchScoreboardEntries(me, getActivity(), new FacebookUtils.FetchScoresListener() {

			@Override
			public void onScoresLoaded(final List<Player> players) {
				if (isAdded()) {
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							myView.findViewById(R.id.generating).setVisibility(View.GONE);
							mPlayers = players;
							populateScoreboard(players);

						}
					});

				}
			}

			@Override
			public void onError(FacebookRequestError error) {

			}
		});

	}

	/**
	 * Shows the one-time welcome dialog unless paused, then binds the sorted players to the list,
	 * with me passed to the adapter.
	 */
	private void populateScoreboard(List<Player> players) {

		if (!paused) {
			showFacebookFeatureDialog();
		}

		AdapterFriends adapter = new AdapterFriends(getActivity().getApplicationContext(),
				R.layout.friends_score_row, players, me);
		friendsListView.setAdapter(adapter);

	}

	private AppObject appObject() {
		return (AppObject) getActivity().getApplication();
	}

	/**
	 * 
	 * Show facebook features dialog when user opened FB for the first time,
	 * explaining high scores
	 * 
	 * @return true if dialog shown. false if not shown.
	 */
	private boolean showFacebookFeatureDialog() {
		if (SharedPrefUtils.justOnce(getActivity(), "FbFewFriends")) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

			alertDialogBuilder.setTitle("أهلاً بك!");

			String msgBody = "هنا يمكنك رؤية تقدم اصدقائك في حل مراحل اللعبة\n" +
					"قد يلزم بعض الوقت حتى ينضم اصدقاؤك\n"
					+ "يمكنك نشر القائمة على الفيسبوك ودعوة الاصدقاء للعبة\n"
					+ "شكراً";

			// Not cancelable, and the button's handler is empty, so the dialog closes only through
			// that button, which just dismisses it.
			alertDialogBuilder.setMessage(msgBody).setCancelable(false).setPositiveButton("رائع!", new
					DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
			return true;
		}

		return false;
	}

	/**
	 * Requests the app's /scores edge for the active session and turns each entry into a Player,
	 * skipping the entry whose id matches me. The local me is added in its place, the list is
	 * sorted by score descending and handed to the listener. On a request error the listener is
	 * not called.
	 */
	private void fetchScoreboardEntries(final Player me, final Activity act, final FacebookUtils.FetchScoresListener listener) {
		Log.i(TAG, "fetching scores: started");
		if (!fetchingScores) {
			fetchingScores = true;
			String fbAppID = act.getResources().getString(R.string.facebook_app_id);
			final Session session = Session.getActiveSession();

			Request scoresGraphPathRequest = Request.newGraphPathRequest(session, fbAppID + "/scores", new
					Request.Callback() {

						@Override
						public void onCompleted(Response response) {
							Log.i(TAG, "fetching scores: completed");
							// Cleared before any early return, so a failed fetch does not block
							// later ones.
							fetchingScores = false;
							FacebookRequestError error = response.getError();

							Log.i(TAG, "fetching players scores");
							if (error != null) {
								Log.e(TAG, "1 " + error.toString());
								if (!paused) {
									FacebookUtils.handleError(act, error, false, false);
								}
								return;
							}
							// A response for a session that is no longer active is discarded.
							if ((session == Session.getActiveSession()) && (response != null)) {

								JSONArray dataArray = (JSONArray) response.getGraphObject().getProperty("data");

								// run a loop and get all the score
								ArrayList<Player> players = new ArrayList<Player>();
								Log.i(TAG, "fetching scores:" + dataArray.length());
								for (int i = 0; i < dataArray.length(); i++) {

									JSONObject oneData = dataArray.optJSONObject(i);
									int score = oneData.optInt("score");
									JSONObject userObj = oneData.optJSONObject("user");
									String userID = userObj.optString("id");
									String userName = userObj.optString("name");

									// Example: server entries A=12, me=5 and B=20, with a local me
									// of 9, give the list [B 20, A 12, me 9].
									if (!me.id.equals(userID)) {
										players.add(new Player(userID, userName, score));
									}
								}

								players.add(me);
								Comparator<Player> reverseOrder = Collections.reverseOrder();
								// reverseOrder inverts Player.compareTo so higher scores come
								// first; Collections.sort is stable, so ties keep their order,
								// which puts me after equal-scored friends.
								Collections.sort(players, reverseOrder);

								if (listener != null) {
									listener.onScoresLoaded(players);
								}

							}
						}
					});
			Request.executeBatchAsync(scoresGraphPathRequest);
		}

	}

}
