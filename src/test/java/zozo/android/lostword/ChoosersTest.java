/*
 * Robolectric tests of the group chooser and level chooser screens: row names, scores and locks,
 * what a tap starts, how the level grid lays out, and what a return from a solved game offers,
 * either the rate dialog or the full-screen ad chain. One server, started for the whole class as a
 * proxy on an empty directory, answers the screens' network requests. Progress is set through
 * solve, which writes to the application's gameStatus. Dialogs, toasts and started activities are
 * read back through Robolectric shadows.
 */
package zozo.android.lostword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import zozo.android.common.utils.SharedPrefUtils;
import zozo.android.common.views.MyGridLayout;
import zozo.android.lostword.model.boardbuilder.Puzzle;

@RunWith(RobolectricTestRunner.class)
public class ChoosersTest {
	/**
	 * Static because startServer starts it once and every test in the class shares it.
	 */
	private static StandInServer server;
	private AppObject app;

	@BeforeClass
	public static void startServer() throws IOException {
		server = StandInServer.startAsProxy(Files.createTempDirectory("choosers").toFile());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() {
		app = (AppObject) RuntimeEnvironment.getApplication();
		app.mainActivityCreated();
	}

	/** Solves levels [from, to) in order, the way a finished game records them. */
	private void solve(int from, int to) {
		List<Puzzle> p = app.puzzleDb.getPuzzles();
		// The last level has no next one, so null is passed as the next id.
		for (int i = from; i < to; i++)
			app.gameStatus.addSolvedPuzzle(p.get(i).getId(),
					i + 1 < p.size() ? p.get(i + 1).getId() : null);
	}

	private View row(ActivityGroupChooser act, int pos) {
		// A new row on each call, with no view to reuse, so it shows the current progress.
		return act.groupsAdapter.getView(pos, null, act.groupsList);
	}

	private void assertRow(ActivityGroupChooser act, int pos, String name, String score,
			boolean locked) {
		View r = row(act, pos);
		assertEquals(name, ((TextView) r.findViewById(R.id.name)).getText().toString());
		assertEquals(score, ((TextView) r.findViewById(R.id.score)).getText().toString());
		// A row counts as locked exactly when its lock icon is visible.
		assertEquals(locked, r.findViewById(R.id.lock).getVisibility() == View.VISIBLE);
	}

	private String latestDialogTitle() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no alert dialog has shown yet.
		return d == null ? null : shadowOf(d).getTitle().toString();
	}

	/**
	 * Both bounds are level indexes and both are included: 0 to 19 gives 20 entries, and 20 to 20
	 * gives one.
	 */
	private static Intent levels(int start, int last) {
		return new Intent(RuntimeEnvironment.getApplication(), ActivityLevelChooser.class)
				.putExtra("startLevel", start).putExtra("lastLevel", last)
				.putExtra("levelName", "group");
	}

	@Test
	public void groupRowsLocksAndTapsFollowProgress() {
		String[] names = app.getResources().getStringArray(R.array.groups_array);
		String daily = "الغاز يومية";
		ActivityController<ActivityGroupChooser> c =
				Robolectric.buildActivity(ActivityGroupChooser.class).setup();
		ActivityGroupChooser act = c.get();
		// The two level groups plus the daily group.
		assertEquals(3, act.groupsAdapter.getCount());
		assertRow(act, 0, names[0], "0/20", false);
		// Score reads solved/total: the second group holds one level and the daily group three.
		assertRow(act, 1, names[1], "0/1", true);
		assertRow(act, 2, daily, "0/3", true);
		// A locked row only shows the locked dialog and starts nothing.
		act.groupsList.performItemClick(row(act, 1), 1, 1);
		assertEquals("المجموعة مغلقة", latestDialogTitle());
		assertNull(shadowOf(act).getNextStartedActivity());
		// Counted first, since toasts may already have been shown.
		int toasts = ShadowToast.shownToastCount();

		// 20 solved: the second group and the daily group (dailyActive 20) open, toast once
		solve(0, 20);
		// Pausing and resuming makes the screen reread progress.
		c.pause().resume();
		assertRow(act, 0, names[0], "20/20", false);
		assertRow(act, 1, names[1], "0/1", false);
		assertRow(act, 2, daily, "0/3", false);
		// Exactly one toast, naming the second group; the daily group opens without one.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("تم فتح " + names[1], ShadowToast.getTextOfLatestToast());
		// The now-open daily row starts the daily puzzle screen.
		act.groupsList.performItemClick(row(act, 2), 2, 2);
		assertEquals(ActivityDailyPuzzle.class.getName(),
				shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		solve(20, 21);
		c.pause().resume();
		assertRow(act, 1, names[1], "1/1", false);
		// Solving the last level opens no group, so there is no new toast.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		act.groupsList.performItemClick(row(act, 1), 1, 1);
		Intent i = shadowOf(act).getNextStartedActivity();
		assertEquals(ActivityLevelChooser.class.getName(), i.getComponent().getClassName());
		// The second group is level index 20 alone, so its range starts and ends there.
		assertEquals(20, i.getIntExtra("startLevel", -1));
		assertEquals(20, i.getIntExtra("lastLevel", -1));
		assertEquals(names[1], i.getStringExtra("levelName"));
	}

	@Test
	public void levelGridMarksAndTaps() {
		// Levels 0 and 1 are solved, so level 2 is open and levels 3 onward are locked.
		solve(0, 2);
		ActivityLevelChooser act = Robolectric.buildActivity(ActivityLevelChooser.class,
				levels(0, 19)).setup().get();
		MyGridLayout grid = (MyGridLayout) act.findViewById(R.id.gridview);
		assertEquals(20, grid.getChildCount());
		for (int i = 0; i < 20; i++) {
			View e = grid.getChildAt(i);
			assertEquals("" + (i + 1), ((TextView) e.findViewById(R.id.levelNum)).getText()
					.toString());
			assertEquals("solved " + i, i < 2,
					e.findViewById(R.id.xMark).getVisibility() == View.VISIBLE);
			assertEquals("locked " + i, i > 2,
					e.findViewById(R.id.lock).getVisibility() == View.VISIBLE);
		}
		// Entry 5 is locked: the dialog shows and nothing starts.
		grid.getChildAt(5).performClick();
		assertEquals("المرحلة مغلقة", latestDialogTitle());
		assertNull(shadowOf(act).getNextStartedActivity());
		// Both the open unsolved entry and a solved one start the game, with the entry's position
		// as puzzleIndex.
		for (int pos : new int[] {2, 0}) {
			grid.getChildAt(pos).performClick();
			Intent i = shadowOf(act).getNextStartedActivity();
			assertEquals(ActivityGame.class.getName(), i.getComponent().getClassName());
			assertEquals(pos, i.getIntExtra("puzzleIndex", -1));
		}
	}

	/** The first layout: three entries a row (480 px), under the title, with the marks inside. */
	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void levelGridFirstLayoutFitsTheScreen() {
		solve(0, 1);
		ActivityLevelChooser act = Robolectric.buildActivity(ActivityLevelChooser.class,
				levels(0, 19)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup first = (ViewGroup) ((ViewGroup) act.findViewById(R.id.gridview)).getChildAt(0);
		int[] entry = new int[2], title = new int[2];
		first.getLocationInWindow(entry);
		act.findViewById(R.id.title).getLocationInWindow(title);
		// The first entry's top equals the title's bottom, so it sits directly below the title.
		assertEquals(title[1] + act.findViewById(R.id.title).getHeight(), entry[1]);
		// Narrower than half the 480 px screen.
		assertTrue(first.getWidth() < 480 / 2);
		// The number, the solved mark and the lock each stay inside the entry's bounds.
		for (int id : new int[] {R.id.levelNum, R.id.xMark, R.id.lock}) {
			View v = first.findViewById(id);
			assertTrue(v.getLeft() >= 0 && v.getRight() <= first.getWidth()
					&& v.getBottom() <= first.getHeight());
		}

		// A single-level grid still fits its entry inside the 800 px height.
		act = Robolectric.buildActivity(ActivityLevelChooser.class, levels(20, 20)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View only = ((ViewGroup) act.findViewById(R.id.gridview)).getChildAt(0);
		only.getLocationInWindow(entry);
		assertTrue(entry[1] + only.getHeight() <= 800);

		// an entry wider than the grid still gets a whole column
		MyGridLayout narrow = new MyGridLayout(act);
		for (int i = 0; i < 3; i++)
			narrow.addView(new View(act));
		// Elements 300 wide in a grid 200 wide.
		narrow.setElementWidth(300);
		narrow.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
		narrow.layout(0, 0, 200, 400);
		// The third child still gets a nonzero height and stays inside the 400 px height.
		assertTrue(narrow.getChildAt(2).getHeight() > 0 && narrow.getChildAt(2).getBottom() <= 400);
	}

	/** Returns from a solved game to the level chooser. */
	private ActivityLevelChooser returnFromSolvedGame() {
		// Reset, so a dialog from an earlier call is not taken for one shown now.
		ShadowAlertDialog.reset();
		// The chooser reads both flags when it starts, and the check below shows it clears them.
		app.backFromGame = true;
		app.newLevelSolved = true;
		ActivityLevelChooser act = Robolectric.buildActivity(ActivityLevelChooser.class,
				levels(0, 19)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(app.backFromGame || app.newLevelSolved);
		return act;
	}

	/** True when the rate dialog shows; it takes the place of the full-screen ad chain. */
	private boolean rateDialogOnReturn() {
		ActivityLevelChooser act = returnFromSolvedGame();
		// Compares the latest dialog's title with the rate dialog's title.
		boolean shown = "أعجبتك لعبة كلمة السر؟!".equals(latestDialogTitle());
		if (shown)
			assertNull(act.adManager);
		return shown;
	}

	private void setRatePref(String key, int value) {
		// All rate state lives in the MyPrefsTracker preferences under these keys.
		SharedPrefUtils.setIntValue(app, "MyPrefsTracker", key, value);
	}

	@Test
	public void rateDialogSpacingAndRepeatCount() {
		// Eight solved levels, enough for the rate dialog to be offered.
		solve(0, 8);
		int last = app.gameStatus.getLastOpened();
		// Makes starting an activity that nothing handles throw, so the rating click below must
		// cope with that.
		shadowOf(app).checkActivities(true);
		assertTrue(rateDialogOnReturn());
		// The last opened level id is stored when the dialog shows, and spacing is measured from
		// it.
		assertEquals(last, SharedPrefUtils.getIntValue(app, "MyPrefsTracker", "lastRateShwon"));
		// no store app on the device: rating does not crash, and the dialog is not offered again
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Rating sets neverShow, so it is reset here to test spacing.
		assertEquals(1, SharedPrefUtils.getIntValue(app, "MyPrefsTracker", "neverShow"));
		setRatePref("neverShow", 0);
		// no more than 5 levels opened since it was shown: not again
		assertFalse(rateDialogOnReturn());
		// With lastRateShwon at last - 5 the gap is 5 and no dialog shows; at last - 6 the gap is
		// 6 and it does.
		setRatePref("lastRateShwon", last - 5);
		assertFalse(rateDialogOnReturn());
		setRatePref("lastRateShwon", last - 6);
		assertTrue(rateDialogOnReturn());
		// shown rateDialogRepeat (2) times: never again
		setRatePref("lastRateShwon", last - 6);
		assertFalse(rateDialogOnReturn());
		// only a return from a solved game offers it
		setRatePref("rateShowCount", 0);
		app.newLevelSolved = false;
		ShadowAlertDialog.reset();
		app.backFromGame = true;
		Robolectric.buildActivity(ActivityLevelChooser.class, levels(0, 19)).setup();
		assertNull(latestDialogTitle());
	}

	@Test
	public void fullScreenChainNeedsEngagedPlayerAndSpacing() {
		// neverShow keeps the rate dialog out, so only the ad chain is tested.
		setRatePref("neverShow", 1);
		// With no levels solved there is no chain.
		assertNull(returnFromSolvedGame().adManager);
		solve(0, 8);
		// AdMarvel has no ad: the network chain (Chartboost, AdMob stand-ins) is loaded
		assertNotNull(returnFromSolvedGame().adManager);
		// within fullScreenSpanMin of the last one: none
		assertNull(returnFromSolvedGame().adManager);
	}
}
