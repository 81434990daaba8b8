/*
 * Robolectric tests of what the app does with files served over the network: a published version
 * number drives the update dialog, and a published banner image drives the house banner on the
 * group chooser. setUp gives every test a new temporary root, starts the server as a proxy on it
 * and marks the main screen created, and tearDown stops that server. publish writes a file under
 * the root for the server to serve. waitFor polls a condition while advancing the main looper, and
 * updateShown finds the update dialog by its title.
 */
package zozo.android.lostword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;
import zozo.android.common.utils.SharedPrefUtils;
import zozo.android.common.utils.ShortTermMemory;

@RunWith(RobolectricTestRunner.class)
public class AdsServerTest {
	/**
	 * updateShown compares whole titles with equals, so this must match the dialog's title
	 * exactly.
	 */
	private static final String UPDATE_TITLE = "تحديث جديد";
	private File root;
	private StandInServer server;
	private AppObject app;

	@Before
	public void setUp() throws Exception {
		// A new root per test, so a file one test publishes is never served to the next.
		root = Files.createTempDirectory("ads").toFile();
		server = StandInServer.startAsProxy(root);
		app = (AppObject) RuntimeEnvironment.getApplication();
		// Without this the application sends activities built here back to the main screen and
		// finishes them, as AppObjectTest shows.
		app.mainActivityCreated();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void publish(String path, byte[] body) throws Exception {
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), body);
	}

	/** Runs the main looper (and the clock background loopers go by) until done, 5 s at most. */
	private boolean waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Sleeping in real time lets background downloads progress, while idleFor moves the main
		// looper's clock on by 100 ms each round.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// Checked once more, so a condition met during the last round still counts.
		return done.getAsBoolean();
	}

	private boolean updateShown() {
		// Scans every shown dialog, not only the latest, since another dialog may open after the
		// update one.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && UPDATE_TITLE.equals(shadowOf((AlertDialog) d).getTitle().toString()))
				return true;
		return false;
	}

	@Test
	public void dailyScreenOffersNewerVersion() throws Exception {
		// Publishes 2, above the version the app reports; the equal case uses 1.
		publish("versions/zozo.android.lostword.txt", "2\n".getBytes());
		// no full-screen ad due, explanation already seen: the version check runs
		new ShortTermMemory(app, "fullScreen", 4).record();
		SharedPrefUtils.setIntValue(app, "dailyHints", "helpCount", 2);
		Robolectric.buildActivity(ActivityDailyPuzzle.class).setup();
		// The check finishes off the main thread, so it is polled rather than asserted right away.
		assertTrue(waitFor(this::updateShown));
		// no store app on the device: the update button does not crash
		shadowOf(app).checkActivities(true);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(UPDATE_TITLE, shadowOf(update).getTitle().toString());
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the click posted, so a crash from starting the missing store would surface
		// here.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void equalOrMissingVersionOffersNothing() throws Exception {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// Order matters: the null round deletes the file the "1" round published, and Files.delete
		// throws if it is absent.
		for (String published : new String[] { "1", null }) {
			if (published != null)
				publish("versions/zozo.android.lostword.txt", published.getBytes());
			else
				Files.delete(Paths.get(root.getPath(), "versions/zozo.android.lostword.txt"));
			ForceVersionUpdatePopUp check = new ForceVersionUpdatePopUp(act, act);
			// Preset to true, so the false below proves the check cleared it.
			check.needUpdate = true;
			// Waits for the background part, then idle runs its main-thread part before the
			// asserts.
			check.execute().get();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(check.needUpdate);
			assertFalse(updateShown());
		}
	}

	@Test
	public void houseBannerShownOnlyWhenServed() throws Exception {
		// a fresh Picasso: the one kept from earlier tests may hold their requests for this address
		Field singleton = Picasso.class.getDeclaredField("singleton");
		singleton.setAccessible(true);
		singleton.set(null, null);
		ActivityController<ActivityGroupChooser> ctl = Robolectric.buildActivity(ActivityGroupChooser.class).setup();
		View banner = ctl.get().findViewById(R.id.houseAd);
		// Nothing is published yet, so this waits the full 5 s and gives the banner request time
		// to fail.
		waitFor(() -> false);
		assertEquals(View.GONE, banner.getVisibility());
		publish("banners/lostword.png", Files.readAllBytes(Paths.get("src/main/res/drawable/lock2.png")));
		// Pausing and resuming makes the screen request the banner again, now that it is served.
		ctl.pause().resume();
		assertTrue(waitFor(() -> banner.getVisibility() == View.VISIBLE));
	}
}
