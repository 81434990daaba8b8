/*
 * Robolectric tests of the application object. After start, every member is built, the 21 levels
 * are read, and the container answers with its values or the given defaults. GameStatus opens
 * levels in order and its progress is read back from file, and startAtMainActivity redirects other
 * activities until the main screen reports itself created.
 */
package zozo.android.lostword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import zozo.android.lostword.model.boardbuilder.Puzzle;

@RunWith(RobolectricTestRunner.class)
public class AppObjectTest {

	private AppObject app() {
		// Robolectric builds a new application for each test, so state does not carry over.
		return (AppObject) RuntimeEnvironment.getApplication();
	}

	@Test
	public void startMakesMembersAndReadsLevels() {
		AppObject app = app();
		assertNotNull(app.headerTf);
		assertNotNull(app.gameStatus);
		assertNotNull(app.dailyStatus);
		assertNotNull(app.hintManager);
		assertNotNull(app.promotionTracker);
		assertNotNull(app.chartboostAd);
		assertNotNull(app.adMarvel);
		assertNotNull(app.videoAdHelper);
		assertNotNull(app.sponsorManager);
		// 20 levels in the first group and one in the second, as the chooser tests count them.
		assertEquals(21, app.puzzleDb.getPuzzles().size());
		// container loaded before anything reads it
		assertEquals(20, ContainerUtils.getInt("dailyActive", 50));
		assertTrue(ContainerUtils.getString("dailyPath", "").startsWith("http://"));
		assertEquals(7, ContainerUtils.getInt("noSuchKey", 7));
		assertTrue(ContainerUtils.getBoolean("noSuchKey", true));
	}

	@Test
	public void levelsOpenInOrderAndStatusSurvivesReload() {
		AppObject app = app();
		List<Puzzle> levels = app.puzzleDb.getPuzzles();
		Puzzle first = levels.get(0), second = levels.get(1), third = levels.get(2);
		GameStatus status = app.gameStatus;
		// A fresh status opens only the first level.
		assertEquals(first.getId(), status.getLastOpened());
		assertTrue(status.isPlayable(first));
		assertFalse(status.isPlayable(second));

		// Takes the solved level and the one to open next.
		status.addSolvedPuzzle(first.getId(), second.getId());
		assertTrue(status.isPuzzleSolved(first.getId()));
		assertTrue(status.isPlayable(second));
		assertFalse(status.isPlayable(third));
		assertEquals(second.getId(), status.getLastOpened());

		// solving an earlier level again does not move the last opened one back
		status.addSolvedPuzzle(first.getId(), second.getId());
		assertEquals(second.getId(), status.getLastOpened());
		// A repeat solve is not counted twice.
		assertEquals(1, status.getNumOfSolved());

		// The default id applies only when the file is missing; here the file holds the progress
		// written above.
		GameStatus reloaded = GameStatus.fromFile(app, AppObject.GAME_STATUS_FILE, first.getId());
		assertTrue(reloaded.isPuzzleSolved(first.getId()));
		assertEquals(second.getId(), reloaded.getLastOpened());

		// the last level has no next one: it stays the last opened
		Puzzle last = levels.get(levels.size() - 1);
		// A separate file name, so the app's own status is untouched.
		GameStatus atEnd = GameStatus.fromFile(app, "endStatus", last.getId());
		atEnd.addSolvedPuzzle(last.getId(), null);
		assertEquals(last.getId(), atEnd.getLastOpened());
		assertTrue(atEnd.isPlayable(last));
	}

	@Test
	public void activityWithoutMainGoesToMain() {
		AppObject app = app();
		Activity act = Robolectric.buildActivity(Activity.class).create().get();
		assertTrue(app.startAtMainActivity(act));
		assertTrue(act.isFinishing());
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());

		// After this, the same call leaves activities alone.
		app.mainActivityCreated();
		Activity later = Robolectric.buildActivity(Activity.class).create().get();
		assertFalse(app.startAtMainActivity(later));
		assertFalse(later.isFinishing());
	}
}
