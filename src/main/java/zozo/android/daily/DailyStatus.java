/*
 * Keeps daily-puzzle progress (solved ids, up to twelve saved puzzles, first and last download
 * times) and persists the whole object to a private app file with Java serialization. Instances
 * come from fromFile, which falls back to a fresh status when the file is missing or unreadable,
 * restores the transient fields and moves any puzzles left in currentPuzzles into savedPuzzles.
 * Each mutating method calls save right away.
 */
package zozo.android.daily;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

import zozo.android.lostword.model.boardbuilder.Puzzle;

public class DailyStatus implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final String TAG = "DailyStatus";

	private final HashSet<Integer> solvedPuzzels;
	private final Puzzle[] currentPuzzles;
	private ArrayList<Puzzle> savedPuzzles;
	private Long lastDownloaded;
	private Long firstDownloaded;

	/**
	 * Transient, so these are null after deserialization; fromFile sets both, and save needs them.
	 */
	private transient String file;
	private transient Context ctx;

	private DailyStatus(Context ctx) {
		Log.i(TAG, "DailyStatus created");
		this.ctx = ctx;
		solvedPuzzels = new HashSet<Integer>();
		currentPuzzles = new Puzzle[DailyUtils.NUM_OF_PUZZLES];
		firstDownloaded = null;
		lastDownloaded = 0l;
		savedPuzzles = new ArrayList<Puzzle>();
	}

	private void setFile(String file) {
		this.file = file;
	}

	public void save() {
		ObjectOutput out;
		FileOutputStream fos = null;
		try {
			fos = ctx.openFileOutput(file, Context.MODE_PRIVATE);
			out = new ObjectOutputStream(fos);
			// Writes this object and everything it refers to; any failure is only logged and the
			// call returns normally.
			out.writeObject(this);
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.i(TAG, "save fail");
		} catch (IOException e) {
			Log.i(TAG, "save fail");
			e.printStackTrace();
		} catch (Exception e) {
			Log.i(TAG, "save fail");
			e.printStackTrace();
		} finally {
			try { if (fos != null) fos.close(); } catch (IOException e) { }
		}
	}

	public static DailyStatus fromFile(Context ctx, String scoresFile) {
		DailyStatus dailyStatus;
		FileInputStream fis = null;
		try {
			fis = ctx.openFileInput(scoresFile);
			ObjectInputStream in = new ObjectInputStream(fis);
			dailyStatus = (DailyStatus) in.readObject();
			in.close();
		} catch (StreamCorruptedException e) {
			// Every read failure yields an empty status, which replaces the file on the next save.
			dailyStatus = new DailyStatus(ctx);
		} catch (FileNotFoundException e) {
			dailyStatus = new DailyStatus(ctx);
		} catch (IOException e) {
			dailyStatus = new DailyStatus(ctx);
		} catch (ClassNotFoundException e) {
			dailyStatus = new DailyStatus(ctx);
		} finally {
			try { if (fis != null) fis.close(); } catch (IOException e) { }
		}

		dailyStatus.ctx = ctx;
		dailyStatus.setFile(scoresFile);

		dailyStatus.migratePuzzles();

		return dailyStatus;
	}

	private void migratePuzzles() {
		// A list that already holds puzzles means nothing to move. A null list, which is what
		// deserialization leaves when the stream has no value for this field, or an empty one
		// triggers the move.
		if (savedPuzzles != null && !savedPuzzles.isEmpty()) return;
		savedPuzzles = new ArrayList<Puzzle>();
		for (int i = 0; i < currentPuzzles.length; i++) {
			if (currentPuzzles[i] != null) {
				savedPuzzles.add(currentPuzzles[i]);
				currentPuzzles[i] = null;
			}
		}
	}

	public void addSolvedPuzzle(Integer id) {
		Log.i(TAG, "addSolvedPuzzle: " + id);
		solvedPuzzels.add(id);
		save();
	}

	public boolean isPuzzleSolved(Integer id) {
		return solvedPuzzels.contains(id);
	}

	public boolean isStarted(int day) {
		Puzzle p = getPuzzleById(day);
		// A puzzle counts as started only from four found words on.
		return p != null && p.numOfFoundWords() > 3;
	}

	public void recordDownload(long time) {
		Log.i(TAG, "recordDownload:" + time);
		if (firstDownloaded == null) firstDownloaded = time;
		// firstDownloaded is set once, and lastDownloaded only moves forward; recording 200 then
		// 100 leaves both at 200.
		if (lastDownloaded == null || time > lastDownloaded) lastDownloaded = time;
		save();
	}

	public Calendar getLastDownloadTime() {
		Calendar instance = Calendar.getInstance();
		instance.setTimeInMillis(lastDownloaded);
		return instance;
	}

	public void loadPuzzle(Puzzle puzzle) {
		savedPuzzles.add(puzzle);
		// Caps the list at twelve by dropping the oldest entries; adding a 13th puzzle removes the
		// one at index 0.
		while (savedPuzzles.size() > 12) {
			savedPuzzles.remove(0);
		}
		save();
	}

	public Puzzle getPuzzleById(int id) {
		// Linear search that returns the first match, so an id stored twice resolves to its
		// earlier copy.
		for (Puzzle puzz : savedPuzzles) {
			if (puzz.getId().intValue() == id) return puzz;
		}
		return null;
	}

	public HashSet<Integer> getSolvedPuzzels() {
		Log.i(TAG, "solvedPuzzels: " + solvedPuzzels);
		// Returns the live set, so changes made through it reach the file only on the next save.
		return solvedPuzzels;
	}

	public int getNumOfSolved() {
		Log.i(TAG, "getNumOfSolved: " + solvedPuzzels.size());
		return solvedPuzzels.size();
	}
}
