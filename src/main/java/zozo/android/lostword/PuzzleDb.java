/*
 * Parses res/raw/puzzles once, at construction, into LostWordPuzzle objects whose list index is
 * the level order. It also holds a fixed array of daily puzzles; each slot stays null until
 * addDailyPuzzle fills it.
 */
package zozo.android.lostword;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import zozo.android.daily.DailyUtils;
import zozo.android.lostword.model.boardbuilder.LostWordPuzzle;
import zozo.android.lostword.model.boardbuilder.Puzzle;
import zozo.android.lostword.model.boardbuilder.PuzzleData;

/**
 * The levels, in level order, read from res/raw/puzzles (a JSON array of PuzzleData), and the
 * daily puzzles the daily screen has loaded, by day index.
 */
public class PuzzleDb {
	private final List<Puzzle> puzzles = new ArrayList<Puzzle>();
	private final Puzzle[] dailyPuzzles = new Puzzle[DailyUtils.NUM_OF_PUZZLES];

	public PuzzleDb(Context ctx) {
		try {
			InputStream in = ctx.getResources().openRawResource(R.raw.puzzles);
			JsonNode levels = new ObjectMapper().readTree(in);
			in.close();
			// Each array element is turned back into text because PuzzleData.fromJson takes a JSON
			// string.
			for (JsonNode level : levels)
				puzzles.add(new LostWordPuzzle(PuzzleData.fromJson(level.toString())));
		} catch (IOException e) {
			// A missing or unreadable levels file stops construction, since the game has no levels
			// without it.
			throw new RuntimeException("levels unreadable", e);
		}
	}

	public List<Puzzle> getPuzzles() {
		return puzzles;
	}

	public void addDailyPuzzle(int index, Puzzle puzzle) {
		dailyPuzzles[index] = puzzle;
	}

	public Puzzle getDailyPuzzle(int index) {
		return dailyPuzzles[index];
	}
}
