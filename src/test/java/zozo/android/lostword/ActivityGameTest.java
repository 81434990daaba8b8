/*
 * Plays ActivityGame on the shipped levels under Robolectric by dispatching touch events at the
 * centres of the board's cell views. A swipe from a word's start cell to its end cell finds the
 * word, and taps on the cells from getLostWordIndexes spell the lost word. start builds the screen
 * from an Intent carrying puzzleIndex, plus the daily flag and a title for daily play, and then
 * drains the main looper. idle advances looper time, which drives the level countdown and the
 * delay before the result dialog. Tests read board colours, counters and texts, the latest toast
 * or dialog, and the state kept in app.gameStatus, dailyStatus, hintManager and puzzleDb.
 */
package zozo.android.lostword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import sharing.Post;
import zozo.android.common.timers.AccurateCountDown;
import zozo.android.common.utils.SharedPrefUtils;
import zozo.android.lostword.model.Board;
import zozo.android.lostword.model.boardbuilder.Puzzle;
import zozo.android.lostword.model.boardbuilder.PuzzleWord;

/**
 * The game screen on the shipped levels, played through touches on the board as a player does.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityGameTest {
	private final AppObject app = (AppObject) RuntimeEnvironment.getApplication();
	private ActivityController<ActivityGame> ctrl;

	private ActivityGame start(int index, boolean daily) {
		Intent i = new Intent(app, ActivityGame.class).putExtra("puzzleIndex", index);
		// For daily play puzzleIndex selects a daily slot, as the daily test shows by putting
		// puzzle 3 into slot 1 before starting index 1.
		if (daily)
			i.putExtra("dailyPuzzle", true).putExtra("puzzleName", "لغز اليوم");
		ctrl = Robolectric.buildActivity(ActivityGame.class, i).setup();
		idle(0);
		return ctrl.get();
	}

	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static void touch(ActivityGame act, int action, int cell) {
		// Events go to the board container, not the cell, at the cell's centre in container
		// coordinates, so the board maps positions to cells; this needs cells that are already
		// laid out.
		ViewGroup board = (ViewGroup) act.findViewById(R.id.board);
		View v = board.getChildAt(cell);
		board.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (v.getLeft() + v.getRight()) / 2f,
				(v.getTop() + v.getBottom()) / 2f, 0));
	}

	private static void swipe(ActivityGame act, int from, int to) {
		touch(act, MotionEvent.ACTION_DOWN, from);
		touch(act, MotionEvent.ACTION_MOVE, to);
		touch(act, MotionEvent.ACTION_UP, to);
	}

	private static void swipe(ActivityGame act, PuzzleWord w) {
		swipe(act, act.puzzle.getStartPosition(w), act.puzzle.getEndPosition(w));
	}

	private static void tap(ActivityGame act, int cell) {
		touch(act, MotionEvent.ACTION_DOWN, cell);
		touch(act, MotionEvent.ACTION_UP, cell);
	}

	private static void findAll(ActivityGame act) {
		// Walks a copy of the word list, so a change to the list during a swipe cannot disturb the
		// loop.
		for (PuzzleWord w : new ArrayList<PuzzleWord>(act.puzzle.getPuzzleWordList()))
			swipe(act, w);
	}

	/** Finds every word, spells the lost word and lets its letters show. */
	private static DialogShareResult solve(ActivityGame act) {
		findAll(act);
		// Taps the lost word's cells in order; five idle seconds then let the result dialog
		// appear, and it is read as the latest dialog.
		for (int cell : act.puzzle.getLostWordIndexes())
			tap(act, cell);
		idle(5);
		return (DialogShareResult) ShadowDialog.getLatestDialog();
	}

	private static String text(ActivityGame act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static int color(ActivityGame act, int cell) {
		// Each cell background is a ColorDrawable, and its colour is compared with
		// ActivityGame.FOUND or SELECTED.
		return ((ColorDrawable) ((ViewGroup) act.findViewById(R.id.board)).getChildAt(cell).getBackground()).getColor();
	}

	private void installTwitter() {
		// Registers a resolver entry for a plain-text ACTION_SEND aimed at the share app's
		// package, so the share button finds a target; without it the press only toasts.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.twitter.android";
		info.activityInfo.name = "Composer";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND)
				.setType("text/plain").setPackage("com.twitter.android"), info);
	}

	@Test
	public void levelOneOpensWithBoardWordsAndTips() {
		ActivityGame act = start(0, false);
		Puzzle p = app.puzzleDb.getPuzzles().get(0);
		assertEquals(p, act.puzzle);
		ViewGroup board = (ViewGroup) act.findViewById(R.id.board);
		// There is one child view per board cell, in the order of the board's letters string.
		assertEquals(p.getMatrixHeight() * p.getMatrixWidth(), board.getChildCount());
		for (int i = 0; i < board.getChildCount(); i++)
			assertEquals("" + p.getBoard().getLetters().charAt(i), ((TextView) board.getChildAt(i)).getText());
		// A positive left edge on the second cell shows that layout has run, which touch relies
		// on.
		assertTrue(board.getChildAt(1).getLeft() > 0);
		assertEquals(p.getPuzzleWordList().get(0).getWord(),
				((TextView) ((ViewGroup) act.findViewById(R.id.wordsArea)).getChildAt(0)).getText());
		assertEquals("0/" + p.getNumWords(), text(act, R.id.numFoundWords));
		assertEquals(p.getLostWordDesc(act.getResources()), text(act, R.id.lostWordDesc));
		// Level one starts with its tip shown and a help count of 5.
		assertEquals(View.VISIBLE, act.findViewById(R.id.tool_tips).getVisibility());
		assertEquals("هذه المرحلة عبارة عن تمرين..", text(act, R.id.tool_tips));
		assertEquals("5", text(act, R.id.helpCount));
	}

	@Test
	public void swipeOverListedWordMarksItOtherSwipesMarkNothing() {
		ActivityGame act = start(1, false);
		PuzzleWord w = act.puzzle.getPuzzleWordList().get(2);
		int start = act.puzzle.getStartPosition(w), end = act.puzzle.getEndPosition(w);
		// A swipe from end to start is not taken as the word; only the listed direction counts.
		swipe(act, end, start);
		assertEquals(0, act.puzzle.numOfFoundWords());
		swipe(act, start, end);
		assertTrue(w.isFound());
		assertEquals(1, act.puzzle.numOfFoundWords());
		assertEquals("1/" + act.puzzle.getNumWords(), text(act, R.id.numFoundWords));
		// Both end cells turn FOUND, and the listed word gets the strike-through paint flag.
		assertEquals(ActivityGame.FOUND, color(act, start));
		assertEquals(ActivityGame.FOUND, color(act, end));
		TextView listed = (TextView) ((ViewGroup) act.findViewById(R.id.wordsArea)).getChildAt(2);
		assertTrue((listed.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		// the selection shows while the finger is down
		PuzzleWord other = act.puzzle.getPuzzleWordList().get(3);
		touch(act, MotionEvent.ACTION_DOWN, act.puzzle.getStartPosition(other));
		touch(act, MotionEvent.ACTION_MOVE, act.puzzle.getEndPosition(other));
		assertEquals(ActivityGame.SELECTED, color(act, act.puzzle.getEndPosition(other)));
		assertFalse(other.isFound());
	}

	@Test
	public void lostWordSpelledSolvesLevelAndWrongWordClears() {
		ActivityGame act = start(0, false);
		Puzzle p = act.puzzle;
		List<Integer> lost = p.getLostWordIndexes();
		// The lost-word entry area stays hidden until every listed word is found.
		assertEquals(View.GONE, act.findViewById(R.id.currentWordArea).getVisibility());
		findAll(act);
		assertEquals(View.VISIBLE, act.findViewById(R.id.currentWordArea).getVisibility());
		// a found word's letter and a letter tapped twice are not taken
		tap(act, p.getStartPosition(p.getPuzzleWordList().get(0)));
		tap(act, lost.get(0));
		tap(act, lost.get(0));
		assertEquals(p.getLostWord().substring(0, 1), text(act, R.id.currentWord));
		act.findViewById(R.id.contentRemove).performClick();
		assertEquals("", text(act, R.id.currentWord));
		// Tapping the right cells in reverse order spells a wrong word, which clears the entry and
		// shows a toast without solving the level.
		for (int i = lost.size() - 1; i >= 0; i--)
			tap(act, lost.get(i));
		assertEquals("", text(act, R.id.currentWord));
		assertEquals("ليست هذه كلمة السر، حاول مجدداً", ShadowToast.getTextOfLatestToast());
		assertFalse(app.gameStatus.isPuzzleSolved(p.getId()));

		// Solving records the level, sets the next level as last opened, sets newLevelSolved,
		// shows one view per lost letter and titles the dialog with the word.
		DialogShareResult dialog = solve(act);
		assertTrue(app.gameStatus.isPuzzleSolved(p.getId()));
		assertEquals(app.puzzleDb.getPuzzles().get(1).getId(), app.gameStatus.getLastOpened());
		assertTrue(app.newLevelSolved);
		assertEquals(p.getLostWord().length(), ((ViewGroup) act.findViewById(R.id.lostWordFind)).getChildCount());
		assertTrue(dialog.isShowing());
		assertEquals("أحسنت! كلمة السر: " + p.getLostWord(), ((TextView) dialog.findViewById(R.id.title)).getText());
	}

	@Test
	public void shareDialogWithoutAppsToastsAndCancelClosesGame() {
		ActivityGame act = start(0, false);
		DialogShareResult dialog = solve(act);
		// No app answers the share intent here, so the press toasts and leaves the dialog open;
		// cancel closes it and finishes the game, and the pause then sets backFromGame.
		dialog.findViewById(R.id.twitter).performClick();
		assertEquals(act.getString(R.string.share_app_not_available), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.cancel).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(act.isFinishing());
		ctrl.pause();
		assertTrue(app.backFromGame);
	}

	@Test
	public void shareThroughTwitterAwardsHintEveryTenLevels() {
		installTwitter();
		// Index 9 starts with 5 hints; sharing its result sends ACTION_SEND text ending with
		// APP_LINK, finishes the game and adds a sixth hint.
		ActivityGame act = start(9, false);
		solve(act).findViewById(R.id.twitter).performClick();
		Intent sent = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.twitter.android", sent.getPackage());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(ActivityGame.APP_LINK));
		assertTrue(act.isFinishing());
		assertEquals(6, app.hintManager.getHelpCount());
		// the award spacing: 10 levels above the last awarded one, never for daily puzzles
		int[][] levelsAndHints = { { 15, 6 }, { 19, 6 }, { 20, 7 }, { 40, 8 } };
		// After that award, 15 and 19 add nothing, 20 adds one for 7, and 40, twenty above 20,
		// adds one for 8.
		for (int[] lh : levelsAndHints) {
			DialogShareResult d = new DialogShareResult(act, lh[0], "", new Post("s", "b", "l"), true);
			d.show();
			d.findViewById(R.id.twitter).performClick();
			assertEquals(lh[1], app.hintManager.getHelpCount());
		}
		// With false as the last argument, level 60 awards nothing and the count stays 8.
		DialogShareResult d = new DialogShareResult(act, 60, "", new Post("s", "b", "l"), false);
		d.show();
		d.findViewById(R.id.twitter).performClick();
		assertEquals(8, app.hintManager.getHelpCount());
	}

	@Test
	public void hintRevealsWordsInOrderThenLostWordLetters() {
		ActivityGame act = start(1, false);
		Puzzle p = act.puzzle;
		View hint = act.findViewById(R.id.hint);
		// The first hint finds the first listed word and spends one of the five hints.
		hint.performClick();
		assertTrue(p.getPuzzleWordList().get(0).isFound());
		assertEquals(1, p.numOfFoundWords());
		assertEquals("4", text(act, R.id.helpCount));
		// Adds 20 hints so the loop can reveal every remaining word, in list order.
		app.hintManager.incHelp(20);
		for (int i = 1; i < p.getNumWords(); i++) {
			hint.performClick();
			assertTrue(p.getPuzzleWordList().get(i).isFound());
			assertEquals(i + 1, p.numOfFoundWords());
		}
		// With every word found, a hint enters the lost word's first letter.
		hint.performClick();
		assertEquals(p.getLostWord().substring(0, 1), text(act, R.id.currentWord));
		// the hinted letter stays when the word is cleared
		tap(act, p.getLostWordIndexes().get(2));
		act.findViewById(R.id.contentRemove).performClick();
		assertEquals(p.getLostWord().substring(0, 1), text(act, R.id.currentWord));
		// The next hint adds the second letter after the kept first one.
		hint.performClick();
		assertEquals(p.getLostWord().substring(0, 2), text(act, R.id.currentWord));
	}

	@Test
	public void noHintsLeftOffersFreeHintsOrBuysUnpaid() {
		while (app.hintManager.useExistHelp());
		ActivityGame act = start(1, false);
		act.findViewById(R.id.hint).performClick();
		idle(0);
		// The free-hint offer is a DialogFragment found by its HelpDialog tag; cancelling it finds
		// no word.
		DialogFragment offer = (DialogFragment) act.getSupportFragmentManager().findFragmentByTag("HelpDialog");
		assertEquals("مساعدات مجانية", ((TextView) offer.getView().findViewById(R.id.title)).getText());
		assertEquals(0, act.puzzle.numOfFoundWords());
		offer.getView().findViewById(R.id.cancelButton).performClick();
		idle(0);
		// after refusals the offer comes only by chance; otherwise hints are bought
		SharedPrefUtils.setIntValue(app, "hints", "proposalRefused", 2);
		for (int i = 0; i < 40 && ShadowLog.getLogsForTag("IAB").stream()
				.noneMatch(l -> l.msg.startsWith("Error purchasing")); i++) {
			act.findViewById(R.id.hint).performClick();
			idle(0);
			offer = (DialogFragment) act.getSupportFragmentManager().findFragmentByTag("HelpDialog");
			if (offer != null)
				offer.dismiss();
			idle(0);
		}
		assertTrue(ShadowLog.getLogsForTag("IAB").stream().anyMatch(l -> l.msg.startsWith("Error purchasing")));
		// The failed purchase adds no hints and finds no words.
		assertEquals(0, app.hintManager.getHelpCount());
		assertEquals("0", text(act, R.id.helpCount));
		assertEquals(0, act.puzzle.numOfFoundWords());
	}

	@Test
	public void timedLevelFailsAtZeroAndRestarts() {
		ActivityGame act = start(10, false);
		Puzzle p = act.puzzle;
		// Level index 10 is timed, with 240 seconds.
		assertEquals(240, p.getPuzzleTime());
		assertEquals(AccurateCountDown.format(240000), text(act, R.id.countDown));
		swipe(act, p.getPuzzleWordList().get(0));
		// After 100 seconds, 140 remain, so the found word added no time.
		idle(100);
		assertEquals(AccurateCountDown.format(140000), text(act, R.id.countDown));
		// 141 more seconds run past zero and show the failure AlertDialog; a swipe made behind it
		// still finds a word.
		idle(141);
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(failed.isShowing());
		swipe(act, p.getPuzzleWordList().get(1));
		assertEquals(1, p.numOfFoundWords());
		// The positive button restarts the level: found words drop to 0, the clock is back at 240
		// seconds, and it then counts down again, to 230 after 10 seconds.
		failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals(0, p.numOfFoundWords());
		assertEquals(AccurateCountDown.format(240000), text(act, R.id.countDown));
		swipe(act, p.getPuzzleWordList().get(1));
		assertEquals(1, p.numOfFoundWords());
		idle(10);
		assertEquals(AccurateCountDown.format(230000), text(act, R.id.countDown));
	}

	@Test
	public void dailyPuzzleSolvedMarksDailyStatus() {
		Puzzle p = app.puzzleDb.getPuzzles().get(3);
		// Puts shipped puzzle 3 in daily slot 1, so start(1, true) plays it.
		app.puzzleDb.addDailyPuzzle(1, p);
		ActivityGame act = start(1, true);
		assertEquals("لغز اليوم", text(act, R.id.title));
		// Daily play shows the given title and hides the tips.
		assertEquals(View.GONE, act.findViewById(R.id.tool_tips).getVisibility());
		// Four found words mark the puzzle started in dailyStatus; solving records it there and
		// not in gameStatus.
		for (int i = 0; i < 4; i++)
			swipe(act, p.getPuzzleWordList().get(i));
		assertTrue(app.dailyStatus.isStarted(p.getId()));
		solve(act);
		assertTrue(app.dailyStatus.isPuzzleSolved(p.getId()));
		assertFalse(app.gameStatus.isPuzzleSolved(p.getId()));
	}

	@Test
	public void swipeDirectionGivesStartDirectionAndLetters() {
		ActivityGame act = start(5, false);
		Board b = act.puzzle.getBoard();
		// From cell (3,3), three steps in each direction reach the swipe end; wordBetween must
		// report start (3,3), that direction, and the four letters on the line.
		int center = b.getPosition(3, 3);
		for (Puzzle.Direction d : Puzzle.Direction.values()) {
			int dr = Board.rowStep(d), dc = Board.colStep(d);
			PuzzleWord w = act.wordBetween(center, b.getPosition(3 + 3 * dr, 3 + 3 * dc));
			assertEquals(d, w.getDirection());
			assertEquals(3, w.getRow());
			assertEquals(3, w.getColumn());
			String letters = "";
			for (int i = 0; i < 4; i++)
				letters += b.getLetter(3 + i * dr, 3 + i * dc).ch;
			assertEquals(letters, w.getWord());
		}
		// The same start and end give a one-letter word; an end off every straight line, here one
		// row and two columns away, gives null, and so does a negative start.
		assertEquals("" + b.getLetter(3, 3).ch, act.wordBetween(center, center).getWord());
		assertNull(act.wordBetween(center, b.getPosition(4, 5)));
		assertNull(act.wordBetween(-1, center));
	}
}
