/*
 * Robolectric tests of sharing. IntentShare starts a share only when an app of the chosen target
 * handles a plain-text send and a network is active. With an open session, the result dialog's
 * Facebook button publishes, closes the dialog and grants a hint.
 */
package zozo.android.lostword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.facebook.Session;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sharing.Post;

@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest {

	@Test
	public void shareIntentNeedsMatchingAppAndNetwork() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// No app handles a send yet, so no share starts.
		assertFalse(IntentShare.initShareIntent(act, IntentShare.Twitter));

		ResolveInfo twitter = new ResolveInfo();
		twitter.activityInfo = new ActivityInfo();
		twitter.activityInfo.packageName = "com.twitter.android";
		twitter.activityInfo.name = "com.twitter.composer.ComposerActivity";
		// Registers one app that handles a plain-text send.
		shadowOf(act.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("text/plain"), twitter);
		// Only the target's own package counts, so Facebook still fails.
		assertFalse(IntentShare.initShareIntent(act, IntentShare.Facebook));
		assertTrue(IntentShare.initShareIntent(act, IntentShare.Twitter));
		Intent chooser = shadowOf(act).getNextStartedActivity();
		// The send intent is wrapped in a chooser and pinned to the target package.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.twitter.android", share.getPackage());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("#كلمة_السر"));

		// With no active network the share fails even though the app is present.
		shadowOf((ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertFalse(IntentShare.initShareIntent(act, IntentShare.Twitter));
	}

	@Test
	public void shareDialogFacebookPublishesStoryWithOpenSession() {
		ActivityGame game = Robolectric.buildActivity(ActivityGame.class).setup().get();
		Session s = new Session(game);
		Session.setActiveSession(s);
		// Opened with a read permission only, so the share has to add publish_actions.
		s.open(Arrays.asList("public_profile"));
		int hints = game.appObj.hintManager.getHelpCount();
		DialogShareResult d = new DialogShareResult(game, 10, "desc", new Post("s", "b", "http://x"), true);
		d.show();
		d.findViewById(R.id.facebook).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(d.isShowing());
		assertTrue(s.getPermissions().contains("publish_actions"));
		// A shared result adds one hint.
		assertEquals(hints + 1, game.appObj.hintManager.getHelpCount());
		// The active session is static, so it is closed to keep it out of later tests.
		s.closeAndClearTokenInformation();
	}
}
