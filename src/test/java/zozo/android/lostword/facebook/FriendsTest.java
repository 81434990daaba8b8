package zozo.android.lostword.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookRequestError;
import com.facebook.FacebookRequestError.Category;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.StandInGraph;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import zozo.android.common.utils.SharedPrefUtils;
import zozo.android.lostword.ActivityMain;
import zozo.android.lostword.AppObject;
import zozo.android.lostword.R;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
	/**
	 * Shared by every test in the class; it is started once in startServer and stopped once in
	 * stopServer.
	 */
	private static StandInServer server;
	private AppObject app;
	private ActivityController<ActivityFriends> controller;
	private ActivityFriends act;

	@BeforeClass
	public static void startServer() throws IOException {
		// The server's root is a new, empty temporary directory.
		server = StandInServer.startAsProxy(Files.createTempDirectory("friends").toFile());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() {
		app = (AppObject) RuntimeEnvironment.getApplication();
		// Two friends with scores 12 and 3 give the fixed order that the row assertions check.
		StandInGraph.addPlayer("2001", "Huda", 12);
		StandInGraph.addPlayer("2002", "Sami", 3);
		// a stale server row of the player's own: the local solved count replaces it
		StandInGraph.addPlayer(StandInGraph.USER_ID, StandInGraph.USER_NAME, 99);
	}

	@After
	public void tearDown() {
		// controller stays null in tests that never open the friends screen, such as
		// handleErrorDialogPerCategory.
		if (controller != null)
			controller.pause().stop().destroy();
		Session.getActiveSession().closeAndClearTokenInformation();
		// Draining the looper lets the session close finish before the next test starts.
		idle();
		// These are static fields, so they are reset by hand.
		FacebookUtils.pendingPublishImage = false;
		FacebookUtils.pendingPassPublishReauthorization = false;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the friends screen the way the main screen's friends button does. */
	private void openFriends() {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		main.findViewById(R.id.friends).performClick();
		// The click only records the intent. Building the activity from it starts the friends
		// screen exactly as the main screen asked.
		Intent next = shadowOf(main).getNextStartedActivity();
		controller = Robolectric.buildActivity(ActivityFriends.class, next).setup();
		act = controller.get();
		idle();
	}

	private void clickLogin() {
		act.findViewById(R.id.loginButton).performClick();
		idle();
	}

	/**
	 * Marks puzzles 1 to n solved. The player's own row then shows n: 0 with no calls, 4 after
	 * solve(4) and 5 after solve(5).
	 */
	private void solve(int n) {
		for (int i = 1; i <= n; i++)
			app.gameStatus.addSolvedPuzzle(i, null);
	}

	private boolean shown(int id) {
		return act.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Joins each adapter item as name:score, separated by spaces, and trims the trailing space,
	 * for example "Huda:12 Sami:3 <own name>:0".
	 */
	private String rows() {
		ListAdapter a = ((ListView) act.findViewById(R.id.friendsListView)).getAdapter();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++) {
			Player p = (Player) a.getItem(i);
			s.append(p.name).append(':').append(p.score).append(' ');
		}
		return s.toString().trim();
	}

	private View row(int pos) {
		ListView lv = (ListView) act.findViewById(R.id.friendsListView);
		// Inflates a fresh row view from the adapter instead of reading one on screen, so no
		// layout pass is needed.
		return lv.getAdapter().getView(pos, null, lv);
	}

	@Test
	public void loginShowsRankedLeaderboard() {
		openFriends();
		assertTrue(shown(R.id.whyLogin));
		assertFalse(shown(R.id.leaderBoard));
		assertFalse(shown(R.id.shareActivities));

		clickLogin();
		assertFalse(shown(R.id.whyLogin));
		assertTrue(shown(R.id.leaderBoard));
		assertTrue(shown(R.id.shareActivities));
		// The own row shows the local 0 rather than the stale 99 from setUp, and so it ranks last.
		assertEquals("Huda:12 Sami:3 " + StandInGraph.USER_NAME + ":0", rows());
		// Only the first row gets a medal.
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.medal).getVisibility());
		assertEquals(View.GONE, row(1).findViewById(R.id.medal).getVisibility());
		// The first login shows a welcome dialog with this title.
		assertEquals("أهلاً بك!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void shareAsksPublishThenUploadsAndPostsScore() throws Exception {
		solve(4);
		openFriends();
		clickLogin();
		act.findViewById(R.id.shareButton).performClick();
		// deferred until the session reports the publish permission
		assertTrue(FacebookUtils.pendingPublishImage);
		assertNull(ShadowToast.getLatestToast());
		// Before idle the upload waits and no toast exists. After idle the flag is clear, the
		// session holds publish_actions, and the success toast has been shown.
		idle();
		assertFalse(FacebookUtils.pendingPublishImage);
		assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
		assertEquals("تم نشر القائمة", ShadowToast.getTextOfLatestToast());

		// A one-element array lets the anonymous callback pass the data back out, since it may
		// capture only effectively final locals.
		final JSONArray[] data = new JSONArray[1];
		Request.executeBatchAsync(Request.newGraphPathRequest(Session.getActiveSession(),
				act.getString(R.string.facebook_app_id) + "/scores", new Request.Callback() {
					@Override
					public void onCompleted(Response response) {
						data[0] = (JSONArray) response.getGraphObject().getProperty("data");
					}
				}));
		idle();
		String kept = null;
		// Looks for the player's own entry among the score rows. With 4 puzzles solved, the posted
		// score must be "4".
		for (int i = 0; i < data[0].length(); i++)
			if (data[0].getJSONObject(i).getJSONObject("user").getString("id").equals(StandInGraph.USER_ID))
				kept = data[0].getJSONObject(i).getString("score");
		assertEquals("4", kept);
	}

	@Test
	public void inviteCompletesWithToast() {
		openFriends();
		clickLogin();
		act.findViewById(R.id.inviteButton).performClick();
		// This is checked without idle, so the invite toast appears within the click itself.
		assertEquals("تم الارسال", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutHidesLeaderboardAndWelcomeShowsOnce() {
		openFriends();
		clickLogin();
		// A second click on the same button logs out.
		clickLogin();
		assertTrue(Session.getActiveSession().isClosed());
		assertTrue(shown(R.id.whyLogin));
		assertFalse(shown(R.id.leaderBoard));
		assertFalse(shown(R.id.shareActivities));

		// Clearing the recorded dialogs lets the final assertion prove that the second login shows
		// no welcome dialog.
		ShadowAlertDialog.reset();
		clickLogin();
		assertTrue(shown(R.id.leaderBoard));
		// Three rows again: the two friends and the player.
		assertEquals(3, ((ListView) act.findViewById(R.id.friendsListView)).getAdapter().getCount());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void ownPlayerRankedByLocalScoreAndHighlighted() {
		solve(5);
		openFriends();
		clickLogin();
		assertEquals("Huda:12 " + StandInGraph.USER_NAME + ":5 Sami:3", rows());
		TextView name = (TextView) row(1).findViewById(R.id.name);
		// The own row's name gets this text color. At rank 2 it has no medal.
		assertEquals(0xff17649a, name.getCurrentTextColor());
		assertEquals(View.GONE, row(1).findViewById(R.id.medal).getVisibility());

		// a player without an id, past the first row, shows without a picture
		Player me = new Player(StandInGraph.USER_ID, StandInGraph.USER_NAME, 5);
		AdapterFriends a = new AdapterFriends(act, R.layout.friends_score_row,
				Arrays.asList(new Player("2001", "Huda", 12), new Player(null, "Guest", 7), me), me);
		View guest = a.getView(1, null, (ListView) act.findViewById(R.id.friendsListView));
		assertEquals(View.GONE, guest.findViewById(R.id.selection_profile_pic).getVisibility());
	}

	private String dialogFor(Activity a, Category category, boolean scores) {
		ShadowAlertDialog.reset();
		// A null category passes a null error, which gives the connection error message.
		FacebookUtils.handleError(a, category == null ? null : new FacebookRequestError(category, "boom"), false, scores);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when handleError showed no dialog, since reset cleared any earlier ones.
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	private Session openSession(Activity a) {
		Session s = new Session(a);
		Session.setActiveSession(s);
		// Opens with only public_profile, so the permission checks can see publish_actions added
		// later.
		s.open(Arrays.asList("public_profile"));
		return s;
	}

	private void clickOk() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void handleErrorDialogPerCategory() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Session s = openSession(a);
		assertEquals("خطأ في الاتصال", dialogFor(a, null, false));
		// SERVER and THROTTLING share the retry text. BAD_REQUEST shows the error's own message,
		// and OTHER appends that message to the generic text with no separator.
		assertEquals("تعذّر الاتصال, حاول مرة أخرى", dialogFor(a, Category.SERVER, false));
		assertEquals("تعذّر الاتصال, حاول مرة أخرى", dialogFor(a, Category.THROTTLING, false));
		assertEquals("boom", dialogFor(a, Category.BAD_REQUEST, false));
		assertEquals("خطأ, حاول مرة أخرى", dialogFor(a, Category.CLIENT, false));
		assertEquals("خطأ, حاول مرة أخرىboom", dialogFor(a, Category.OTHER, false));

		assertEquals("تعذّر الاتصال. حاول مرة أخرى", dialogFor(a, Category.AUTHENTICATION_RETRY, false));
		clickOk();
		// Confirming the AUTHENTICATION_RETRY dialog starts a view of the mobile Facebook site.
		assertEquals("http://m.facebook.com", shadowOf(a).getNextStartedActivity().getDataString());

		// a scores error explains first; the button asks for the permission
		assertEquals("نحتاج الاذن لحفظ نتيجتك على الفيسبوك", dialogFor(a, Category.PERMISSION, true));
		assertFalse(s.getPermissions().contains("publish_actions"));
		clickOk();
		assertTrue(s.getPermissions().contains("publish_actions"));
		// any other permission error asks at once, without a dialog
		s = openSession(a);
		assertNull(dialogFor(a, Category.PERMISSION, false));
		assertTrue(s.getPermissions().contains("publish_actions"));

		assertEquals("خطأ حاول مرة أخرى", dialogFor(a, Category.AUTHENTICATION_REOPEN_SESSION, false));
		clickOk();
		// Confirming the AUTHENTICATION_REOPEN_SESSION dialog closes the session.
		assertTrue(s.isClosed());
	}

	@Test
	public void scoreAndStoryWaitForPublishPermission() {
		solve(2);
		openFriends();
		clickLogin();
		Session s = Session.getActiveSession();
		// no publish permission: the score is not posted, the player is asked instead
		FacebookUtils.postScoreToFB(act, 2, null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("احفظ تقدمك", shadowOf(ask).getTitle());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// Refusing finishes the activity and counts one refusal under RefuseScoreCount in
		// FacebookData.
		assertTrue(act.isFinishing());
		assertEquals(1, SharedPrefUtils.getIntValue(act, "FacebookData", "RefuseScoreCount"));

		FacebookUtils.publishPassStory(act);
		// Without any idle, publishPassStory leaves its pending flag set and the session already
		// holds publish_actions.
		assertTrue(FacebookUtils.pendingPassPublishReauthorization);
		assertTrue(s.getPermissions().contains("publish_actions"));
	}

	@Test
	public void otherFacebookCallsRunThroughStandIn() throws Exception {
		openFriends();
		clickLogin();
		FacebookUtils.requestPublishPermissions(act);
		FacebookUtils.feedDialog(act, null);
		FacebookUtils.publishPassStory(act);
		// Gives the package one signature for generateHashKeyForFacebook to hash.
		shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName()).signatures =
				new Signature[] { new Signature("0102") };
		FacebookUtils.generateHashKeyForFacebook(act);
		idle();
		// After idle, the pass story no longer waits on reauthorization.
		assertFalse(FacebookUtils.pendingPassPublishReauthorization);
	}
}
