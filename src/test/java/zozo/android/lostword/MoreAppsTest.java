/*
 * Runs MoreAppsController's showMoreApps against a Robolectric application and activity, and
 * steers its decision through shared preferences. The "ShowedMoreApps" timestamp in
 * "ShortTermMemory" sets how long ago the last suggestion was shown, and the counters in
 * "MoreAppsCtrlTest" set the rejections and shows. Dialog answers are clicked on the latest
 * dialog, then the main looper is drained. The callback records each outcome's name in log, so a
 * test can check which events happened and in what order.
 */
package zozo.android.lostword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import zozo.android.common.utils.SharedPrefUtils;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {
	/**
	 * Kept as a long so that days * DAY in lastShown is computed in long: 31 days is 2,678,400,000
	 * ms, which is past the int range.
	 */
	private static final long DAY = 24L * 3600 * 1000;
	private AppObject app;
	private Activity act;
	/**
	 * Starts empty in each test, because JUnit builds a new test instance for every test method.
	 */
	private final List<String> log = new ArrayList<String>();
	private final MoreAppsController.MoreAppsCallbackInterface callback = new MoreAppsController.MoreAppsCallbackInterface() {
		public void onShown() {
			log.add("shown");
		}

		public void onDismiss() {
			log.add("dismiss");
		}

		public void onFailToLoad() {
			log.add("fail");
		}

		public void onRejected() {
			log.add("rejected");
		}
	};

	@Before
	public void setUp() {
		app = (AppObject) RuntimeEnvironment.getApplication();
		act = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The last more-apps suggestion was shown this many days ago. */
	private void lastShown(int days) {
		// Backdates the timestamp: for days = 8 it stores the current time minus 691,200,000 ms.
		app.getSharedPreferences("ShortTermMemory", 0).edit()
				.putLong("ShowedMoreApps", System.currentTimeMillis() - days * DAY).commit();
	}

	private boolean show() {
		return new MoreAppsController("Test", app).showMoreApps(act, app.chartboostAd, callback);
	}

	private void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void dialogAnswersCountAndLoadTheWall() {
		// the first gap is waited out
		assertFalse(show());
		lastShown(8);
		assertTrue(show());
		answer(DialogInterface.BUTTON_NEGATIVE);
		// The negative answer adds one rejection under rejectCount and logs "rejected".
		assertEquals(1, SharedPrefUtils.getIntValue(app, "MoreAppsCtrlTest", "rejectCount"));
		assertTrue(show());
		// "yes" asks Chartboost for the wall; the stand-in has none
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("rejected", "fail"), log);
		// A failed wall load leaves ShowCount at 0.
		assertEquals(0, SharedPrefUtils.getIntValue(app, "MoreAppsCtrlTest", "ShowCount"));
	}

	@Test
	public void limitsAndDayGapsHold() {
		lastShown(8);
		SharedPrefUtils.setIntValue(app, "MoreAppsCtrlTest", "rejectCount", 3);
		// With 8 days passed, a rejectCount of 3 refuses the dialog while 2 allows it.
		assertFalse(show());
		SharedPrefUtils.setIntValue(app, "MoreAppsCtrlTest", "rejectCount", 2);
		assertTrue(show());
		SharedPrefUtils.setIntValue(app, "MoreAppsCtrlTest", "ShowCount", 5);
		// A ShowCount of 5 refuses even though 8 days have passed.
		assertFalse(show());
		// after two shows the gap is 30 days
		SharedPrefUtils.setIntValue(app, "MoreAppsCtrlTest", "ShowCount", 2);
		assertFalse(show());
		// With ShowCount at 2, 31 days clears the gap that 8 days did not.
		lastShown(31);
		assertTrue(show());
	}
}
