package zozo.android.lostword.model.boardbuilder;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import zozo.android.common.utils.StdRandom;
import zozo.android.lostword.ExtraStringBuilder;
import zozo.android.lostword.model.Letter;

/**
 * Builds a LostWordPuzzle from generation data off the UI thread: the words go at random cells
 * and directions (longest first when sortByLength), words that find no room (the lost word's cells
 * kept free) are dropped, then the lost word is scattered, the extra letters go into free cells
 * and the rest is filled.
 */
public class Generator extends AsyncTask<WordList.PuzzleGenData, Void, Puzzle> {
	private static final String TAG = "Generator";
	private static final int TRIES_PER_WORD = 500;

	@Override
	protected Puzzle doInBackground(WordList.PuzzleGenData... params) {
		WordList.PuzzleGenData genData = params[0];
		LostWordPuzzle puzzle = new LostWordPuzzle(genData.rows, genData.cols);
		puzzle.data.id = genData.id;
		puzzle.data.type = genData.type;
		puzzle.data.groupDesc = genData.groupDesc;
		puzzle.data.lostWordDesc = genData.lostWordDesc;
		puzzle.data.lostWord = genData.lostWord;
		puzzle.data.author = genData.author;
		puzzle.data.authorPlace = genData.authorPlace;

		List<String> words = new ArrayList<String>(genData.wordList);
		if (genData.sortByLength)
			Collections.sort(words, new Comparator<String>() {
				@Override
				public int compare(String w1, String w2) {
					return w2.replace(" ", "").length() - w1.replace(" ", "").length();
				}
			});

		ArrayList<PuzzleWord> placed = new ArrayList<PuzzleWord>();
		// the cells the words may take: scrambleLostWord needs a free cell for each lost letter
		int room = genData.rows * genData.cols - genData.lostWord.length();
		for (String w : words) {
			int len = w.replace(" ", "").length();
			PuzzleWord pw = len <= room ? placeWord(puzzle, w) : null;
			if (pw != null) {
				placed.add(pw);
				room -= len;
			} else
				Log.i(TAG, "no room for " + w);
		}
		puzzle.setWordList(placed, genData.wordList);
		puzzle.scrambleLostWord(genData.lostWord);
		addExtraLetters(puzzle, genData.extraLetters);
		puzzle.fillRemain();
		puzzle.setTimeParams(genData.time, genData.minWords, genData.maxWords);
		return puzzle;
	}

	private PuzzleWord placeWord(LostWordPuzzle puzzle, String w) {
		for (int i = 0; i < TRIES_PER_WORD; i++) {
			PuzzleWord pw = new PuzzleWord();
			pw.setWord(w);
			pw.setRow(StdRandom.uniform(0, puzzle.getMatrixHeight()));
			pw.setColumn(StdRandom.uniform(0, puzzle.getMatrixWidth()));
			pw.setDirection(puzzle.generateDirection(Puzzle.Direction.values().length));
			if (puzzle.addAndValidate(pw))
				return pw;
		}
		return null;
	}

	/**
	 * Puts the extra letters into free cells at random. Without given extras, ExtraStringBuilder
	 * picks letters for the free cells (it gives 2 to 11 letters).
	 */
	private void addExtraLetters(LostWordPuzzle puzzle, String extra) {
		List<int[]> free = new ArrayList<int[]>();
		for (int r = 0; r < puzzle.board.rows; r++)
			for (int c = 0; c < puzzle.board.cols; c++)
				if (puzzle.board.getLetter(r, c).ch == Puzzle.emptyLetter)
					free.add(new int[] { r, c });
		if (extra == null)
			extra = free.size() < 2 ? "" : ExtraStringBuilder.pickString(Math.min(free.size(), 11));
		Collections.shuffle(free);
		for (int i = 0; i < extra.length() && i < free.size(); i++)
			puzzle.board.setLetter(free.get(i)[0], free.get(i)[1], new Letter(extra.charAt(i)));
	}
}
