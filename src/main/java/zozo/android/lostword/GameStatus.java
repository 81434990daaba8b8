package zozo.android.lostword;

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
import java.util.HashSet;

import zozo.android.lostword.model.boardbuilder.Puzzle;

/**
 * The player's progress in the levels, saved whole with Java serialization like DailyStatus.
 * Levels open in order: a level is playable when solved or when it is the last opened one.
 */
public class GameStatus implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final String TAG = "GameStatus";

	private final HashSet<Integer> solvedPuzzels;
	private Integer lastOpened;

	private transient String file;
	private transient Context ctx;

	private GameStatus(Context ctx, Integer firstId) {
		Log.i(TAG, "GameStatus created");
		this.ctx = ctx;
		solvedPuzzels = new HashSet<Integer>();
		lastOpened = firstId;
	}

	public void save() {
		ObjectOutput out;
		FileOutputStream fos = null;
		try {
			fos = ctx.openFileOutput(file, Context.MODE_PRIVATE);
			out = new ObjectOutputStream(fos);
			out.writeObject(this);
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.i(TAG, "save fail");
		} catch (IOException e) {
			Log.i(TAG, "save fail");
			e.printStackTrace();
		} finally {
			try { if (fos != null) fos.close(); } catch (IOException e) { }
		}
	}

	/**
	 * A new status (no file yet) opens the first level, firstId.
	 */
	public static GameStatus fromFile(Context ctx, String statusFile, Integer firstId) {
		GameStatus gameStatus;
		FileInputStream fis = null;
		try {
			fis = ctx.openFileInput(statusFile);
			ObjectInputStream in = new ObjectInputStream(fis);
			gameStatus = (GameStatus) in.readObject();
			in.close();
		} catch (StreamCorruptedException e) {
			gameStatus = new GameStatus(ctx, firstId);
		} catch (FileNotFoundException e) {
			gameStatus = new GameStatus(ctx, firstId);
		} catch (IOException e) {
			gameStatus = new GameStatus(ctx, firstId);
		} catch (ClassNotFoundException e) {
			gameStatus = new GameStatus(ctx, firstId);
		} finally {
			try { if (fis != null) fis.close(); } catch (IOException e) { }
		}

		gameStatus.ctx = ctx;
		gameStatus.file = statusFile;
		return gameStatus;
	}

	/**
	 * Records a solved level. Solving the last opened level opens nextId (null after the last
	 * level, which leaves it as the last opened); a level solved again changes nothing else.
	 */
	public void addSolvedPuzzle(Integer id, Integer nextId) {
		Log.i(TAG, "addSolvedPuzzle: " + id + " next: " + nextId);
		solvedPuzzels.add(id);
		if (id.equals(lastOpened) && nextId != null)
			lastOpened = nextId;
		save();
	}

	public boolean isPuzzleSolved(Integer id) {
		return solvedPuzzels.contains(id);
	}

	public boolean isPlayable(Puzzle puzzle) {
		return isPuzzleSolved(puzzle.getId()) || puzzle.getId().equals(lastOpened);
	}

	public Integer getLastOpened() {
		return lastOpened;
	}

	public HashSet<Integer> getSolvedPuzzels() {
		return solvedPuzzels;
	}

	public int getNumOfSolved() {
		return solvedPuzzels.size();
	}
}
