/*
 * Drives ActivityDailyPuzzle under Robolectric against StandInServer, which serves files the test
 * writes into a temporary root at the path part of the dailyPath URL, each a Base64 copy of puzzle
 * JSON. Each test resets NetworkClock's singleton, starts the screen and waits until the clock
 * sync makes the rows clickable. It then taps rows and checks their texts, progress bars and lock
 * marks, or reads the latest dialog or toast. Puzzles are copies of shipped level 1 with a new id,
 * description and author, either served for download or saved straight into app storage. Solved
 * and started state goes through app.dailyStatus, and a pause and resume pair makes the screen
 * show it.
 */
package zozo.android.lostword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import zozo.android.common.timers.NetworkClock;
import zozo.android.daily.DailyUtils;
import zozo.android.daily.PuzzleProvider;
import zozo.android.lostword.model.boardbuilder.LostWordPuzzle;
import zozo.android.lostword.model.boardbuilder.Puzzle;
import zozo.android.lostword.model.boardbuilder.PuzzleData;

/** The daily screen against the stand-in server: puzzles for today and yesterday, none before. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDailyPuzzleTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private StandInServer server;
	private AppObject app;
	private File dailyDir;

	@Before
	public void setUp() throws Exception {
		// Clears NetworkClock's static instance by reflection, so each test starts with a fresh
		// clock that must sync again.
		Field f = NetworkClock.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		app = (AppObject) RuntimeEnvironment.getApplication();
		app.mainActivityCreated();
		// Mirrors the path part of the dailyPath URL inside the temporary root, where the day
		// files are written.
		dailyDir = new File(tmp.getRoot(), new URL(ContainerUtils.getString("dailyPath", "")).getPath());
		dailyDir.mkdirs();
		// Today and yesterday get puzzles 9001 and 9002; the day before has no file, which the
		// missing-day test relies on.
		serve(day(0), encode(puzzle(9001).getPuzzleData().toJson()));
		serve(day(1), encode(puzzle(9002).getPuzzleData().toJson()));
		server = StandInServer.startAsProxy(tmp.getRoot());
	}

	@After
	public void tearDown() {
		if (server != null) server.stop();
	}

	/**
	 * Counts days back from now; a negative value gives a future day, as the clock test uses.
	 */
	private static Date day(int before) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -before);
		return c.getTime();
	}

	private LostWordPuzzle puzzle(int id) {
		// Round-trips shipped puzzle 1 through JSON to get a separate PuzzleData, so setting id,
		// description and author does not touch the puzzle database entry.
		PuzzleData d = PuzzleData.fromJson(app.puzzleDb.getPuzzles().get(1).getPuzzleData().toJson());
		d.id = id;
		d.groupDesc = "daily " + id;
		d.author = "Zozo";
		return new LostWordPuzzle(d);
	}

	private static String encode(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Names the file with DailyUtils.dateToFileName, the same helper the tests use to look stored
	 * puzzles up by day.
	 */
	private void serve(Date date, String body) throws Exception {
		Files.write(new File(dailyDir, DailyUtils.dateToFileName(date)).toPath(), body.getBytes(StandardCharsets.UTF_8));
	}

	private void cache(int before, int id) {
		// Saves the puzzle into app storage under the day's file name, so the screen finds it
		// without any download.
		Puzzle.saveToFile(puzzle(id), app, DailyUtils.dateToFileName(day(before)));
	}

	/**
	 * Alternates idling the main looper and sleeping 10 ms, up to 1500 times, so main-thread posts
	 * and background work can both progress; the final assert fails the test if the condition
	 * never held.
	 */
	private static void waitFor(BooleanSupplier cond) throws InterruptedException {
		for (int i = 0; i < 1500 && !cond.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(cond.getAsBoolean());
	}

	/** Starts the screen and waits until its clock sync has ended. */
	private ActivityController<ActivityDailyPuzzle> start() throws InterruptedException {
		ActivityController<ActivityDailyPuzzle> c = Robolectric.buildActivity(ActivityDailyPuzzle.class).setup();
		waitFor(() -> c.get().dailyViews[2].isClickable());
		return c;
	}

	private static String text(ActivityDailyPuzzle act, int row, int id) {
		return ((TextView) act.dailyViews[row].findViewById(id)).getText().toString();
	}

	private static int shown(ActivityDailyPuzzle act, int row, int id) {
		return act.dailyViews[row].findViewById(id).getVisibility();
	}

	private static void download(ActivityDailyPuzzle act, int row) throws InterruptedException {
		// A tap must show the row's progress bar at once; the helper then waits for the activity's
		// downloading flag to clear, whether the download succeeded or failed.
		act.dailyViews[row].performClick();
		assertEquals(View.VISIBLE, shown(act, row, R.id.progressBar));
		waitFor(() -> !act.downloading);
	}

	private static void assertDialog(String title) {
		// Only the most recent AlertDialog is read, so a dialog shown later hides earlier ones
		// from this check.
		assertEquals(title, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void screenSyncsClockThenNamesDaysAndHelpsOnFirstTwoVisits() throws Exception {
		// Only create() runs here, so the first-visit help dialog is checked before start and
		// resume begin the clock sync.
		ActivityController<ActivityDailyPuzzle> c = Robolectric.buildActivity(ActivityDailyPuzzle.class).create();
		assertDialog("اللغز اليومي");
		c.start().resume();
		ActivityDailyPuzzle act = c.get();
		// Before sync ends, the first row shows its progress bar and ignores taps.
		assertEquals(View.VISIBLE, shown(act, 0, R.id.progressBar));
		assertFalse(act.dailyViews[0].isClickable());
		waitFor(() -> act.dailyViews[0].isClickable());
		assertTrue(NetworkClock.getInstance().isSynced());
		assertEquals(View.GONE, shown(act, 0, R.id.progressBar));
		// Rows other than today are labelled with the short weekday name of their day in the
		// Arabic locale.
		SimpleDateFormat dayName = new SimpleDateFormat("EEE", new Locale("ar"));
		assertEquals("اليوم", text(act, 0, R.id.topText));
		assertEquals(dayName.format(day(1)), text(act, 1, R.id.topText));
		assertEquals(dayName.format(day(2)), text(act, 2, R.id.topText));
		assertEquals("- حمّل الان -", text(act, 0, R.id.bottomText));

		// The create above was the first visit; a second create shows the help once more and a
		// third shows none, so the help appears on two visits.
		int before = ShadowDialog.getShownDialogs().size();
		Robolectric.buildActivity(ActivityDailyPuzzle.class).create();
		assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
		Robolectric.buildActivity(ActivityDailyPuzzle.class).create();
		assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void todayDownloadsIsCachedAndOpensTheGame() throws Exception {
		ActivityDailyPuzzle act = start().get();
		// Downloads today's puzzle 9001; the toast and the row text then carry its description and
		// author.
		download(act, 0);
		assertEquals("تم تحميل لغز:daily 9001", ShadowToast.getTextOfLatestToast());
		assertEquals("daily 9001\n إعداد Zozo", text(act, 0, R.id.bottomText));
		assertEquals(View.GONE, shown(act, 0, R.id.progressBar));

		// reading another day's stored puzzle while a download runs: the download keeps its file
		PuzzleProvider provider = new PuzzleProvider();
		String dailyPath = ContainerUtils.getString("dailyPath", "");
		provider.getPuzzle(dailyPath + DailyUtils.dateToFileName(day(1)), act, app);
		provider.getDownloadedPuzzle(dailyPath + DailyUtils.dateToFileName(day(0)), app);
		// Waits until yesterday's file is stored before checking that today's stored puzzle still
		// has id 9001.
		waitFor(() -> Puzzle.loadFromFile(app, DailyUtils.dateToFileName(day(1))) != null);
		assertEquals(9001, Puzzle.loadFromFile(app, DailyUtils.dateToFileName(day(0))).getId().intValue());

		// With the server stopped, a new screen must show today's puzzle from the stored file
		// alone.
		server.stop();
		server = null;
		ActivityDailyPuzzle again = start().get();
		assertEquals("daily 9001\n إعداد Zozo", text(again, 0, R.id.bottomText));
		// Clears started activities so the next one read is the one this tap launches.
		shadowOf(again).clearNextStartedActivities();
		again.dailyViews[0].performClick();
		Intent game = shadowOf(again).getNextStartedActivity();
		assertEquals(ActivityGame.class.getName(), game.getComponent().getClassName());
		// The game opens in daily mode at index 0, today's row, and the puzzle database holds 9001
		// as daily puzzle 0.
		assertTrue(game.getBooleanExtra("dailyPuzzle", false));
		assertEquals(0, game.getIntExtra("puzzleIndex", -1));
		assertEquals(9001, app.puzzleDb.getDailyPuzzle(0).getId().intValue());
	}

	@Test
	public void dayMissingOnServerFailsWithDialog() throws Exception {
		ActivityDailyPuzzle act = start().get();
		// Row 2, two days back, has no file on the server, so the download fails and the row
		// returns to its download prompt.
		download(act, 2);
		assertDialog("خطأ");
		assertEquals("- حمّل الان -", text(act, 2, R.id.bottomText));
		assertEquals(View.GONE, shown(act, 2, R.id.progressBar));
	}

	@Test
	public void badBase64OrBrokenJsonIsAFailedDownload() throws Exception {
		// Overwrites both served days from setUp: today's body is not Base64, and yesterday's
		// decodes to cut-off JSON.
		serve(day(0), "%%% not base64 %%%");
		serve(day(1), encode("{\"id\": 5, \"letters\": "));
		ActivityDailyPuzzle act = start().get();
		int before = ShadowDialog.getShownDialogs().size();
		download(act, 0);
		download(act, 1);
		// Counts shown dialogs, since the title check sees only the latest one; each failed
		// download must add exactly one and mark nothing downloaded.
		assertEquals(before + 2, ShadowDialog.getShownDialogs().size());
		assertDialog("خطأ");
		assertFalse(act.dailyPuzzles[0].isDownloaded() || act.dailyPuzzles[1].isDownloaded());
	}

	@Test
	public void offlineTapShowsNoConnectionAndDownloadsNothing() throws Exception {
		ActivityDailyPuzzle act = start().get();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the tap fails before any request, and the dialog has a different
		// title from the download failure.
		shadowOf(cm).setActiveNetworkInfo(null);
		act.dailyViews[0].performClick();
		assertDialog("خطأ!!");
		assertFalse(act.downloading);
		assertEquals(View.GONE, shown(act, 0, R.id.progressBar));
	}

	@Test
	public void locksFollowSolvedDaysAndAllSolvedIsCelebrated() throws Exception {
		// All three days are cached, so no downloads happen; yesterday stays locked and refuses
		// taps until today's 9001 is solved.
		cache(0, 9001);
		cache(1, 9002);
		cache(2, 9003);
		ActivityController<ActivityDailyPuzzle> c = start();
		ActivityDailyPuzzle act = c.get();
		assertEquals(View.INVISIBLE, shown(act, 0, R.id.lock));
		assertEquals(View.VISIBLE, shown(act, 1, R.id.lock));
		act.dailyViews[1].performClick();
		assertDialog("المرحلة مغلقة");

		// Solving 9001 unlocks yesterday after resume and shows x_mark on row 0 but not on row 1.
		app.dailyStatus.addSolvedPuzzle(9001);
		c.pause().resume();
		assertEquals(View.INVISIBLE, shown(act, 1, R.id.lock));
		assertEquals(View.VISIBLE, shown(act, 0, R.id.x_mark));
		assertEquals(View.INVISIBLE, shown(act, 1, R.id.x_mark));

		// With all three solved, resume shows the celebration dialog, and its message must not
		// contain the word checked below.
		app.dailyStatus.addSolvedPuzzle(9002);
		app.dailyStatus.addSolvedPuzzle(9003);
		c.pause().resume();
		assertDialog("مذهل!!");
		assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("مساعدة"));
	}

	@Test
	public void laterDayPlayableWhenStartedOrAllEarlierSolved() throws Exception {
		cache(0, 9001);
		cache(1, 9002);
		cache(2, 9003);
		ActivityController<ActivityDailyPuzzle> c = start();
		ActivityDailyPuzzle act = c.get();
		// Solving only today unlocks yesterday, while row 2 stays locked because 9002 is unsolved.
		app.dailyStatus.addSolvedPuzzle(9001);
		c.pause().resume();
		assertEquals(View.INVISIBLE, shown(act, 1, R.id.lock));
		assertEquals(View.VISIBLE, shown(act, 2, R.id.lock));

		// A copy of 9003 with four words found, loaded into dailyStatus, counts as started and
		// unlocks row 2 though 9002 is still unsolved.
		Puzzle started = puzzle(9003);
		for (int i = 0; i < 4; i++) started.getPuzzleWordList().get(i).setFound();
		app.dailyStatus.loadPuzzle(started);
		c.pause().resume();
		assertEquals(View.INVISIBLE, shown(act, 2, R.id.lock));
	}

	@Test
	public void everyDayLocksWhenTheClockIsThreeDaysBehindTheLastDownload() throws Exception {
		// A download recorded two days ahead of the device clock still leaves today unlocked.
		app.dailyStatus.recordDownload(day(-2).getTime());
		ActivityController<ActivityDailyPuzzle> c = start();
		assertEquals(View.INVISIBLE, shown(c.get(), 0, R.id.lock));
		// Three days ahead crosses the limit: after resume today's row locks and the clock dialog
		// is shown.
		app.dailyStatus.recordDownload(day(-3).getTime());
		c.pause().resume();
		assertEquals(View.VISIBLE, shown(c.get(), 0, R.id.lock));
		assertDialog("خطأ في توقيت الجهاز");
	}

	@Test
	public void downloadAllExportsEachDayTheServerHas() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
		// Adds two much older days beside today and yesterday; downloadAll must export puzzles
		// 9101 and 9102 into app storage.
		serve(f.parse("10-06-2014"), encode(puzzle(9101).getPuzzleData().toJson()));
		serve(f.parse("03-02-2015"), encode(puzzle(9102).getPuzzleData().toJson()));
		ActivityDailyPuzzle act = start().get();
		act.downloadAll();
		waitFor(() -> exported(9101) && exported(9102));
	}

	private boolean exported(int id) {
		// A puzzle counts as exported when any file in the app's files directory has a name that
		// begins with its id.
		String[] names = app.getFilesDir().list();
		for (String n : names) if (n.startsWith(String.valueOf(id))) return true;
		return false;
	}
}
