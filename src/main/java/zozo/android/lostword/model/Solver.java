package zozo.android.lostword.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zozo.android.lostword.model.boardbuilder.Puzzle;
import zozo.android.lostword.model.boardbuilder.PuzzleWord;

/**
 * Looks for each listed word of a puzzle on its board, in straight lines in all 8 directions.
 */
public class Solver {
	private final Puzzle puzzle;

	public Solver(Puzzle puzzle) {
		this.puzzle = puzzle;
	}

	/**
	 * Every place each listed word is found, with its start cell and direction. A word read the
	 * same both ways (or of one letter) counts once per cells it covers.
	 */
	public Solution solve() {
		Board board = puzzle.getBoard();
		Solution sol = new Solution();
		for (PuzzleWord listed : puzzle.getPuzzleWordList()) {
			String letters = listed.getWord().replace(" ", "");
			Set<String> seen = new HashSet<String>();
			for (int r = 0; r < board.rows; r++)
				for (int c = 0; c < board.cols; c++)
					for (Puzzle.Direction dir : Puzzle.Direction.values()) {
						if (!matches(board, letters, r, c, dir))
							continue;
						int start = board.getPosition(r, c);
						int end = board.getEndPosition(r, c, letters.length(), dir);
						if (!seen.add(Math.min(start, end) + ":" + Math.max(start, end)))
							continue;
						PuzzleWord found = new PuzzleWord();
						found.setWord(listed.getWord());
						found.setRow(r);
						found.setColumn(c);
						found.setDirection(dir);
						sol.words.add(found);
					}
		}
		return sol;
	}

	private static boolean matches(Board board, String letters, int r, int c, Puzzle.Direction dir) {
		for (int i = 0; i < letters.length(); i++) {
			int row = r + Board.rowStep(dir) * i, col = c + Board.colStep(dir) * i;
			if (row < 0 || col < 0 || row >= board.rows || col >= board.cols
					|| board.getLetter(row, col).ch != letters.charAt(i))
				return false;
		}
		return true;
	}

	/**
	 * Each listed word must be in words exactly once.
	 */
	public void validatePuzzle(List<PuzzleWord> words) throws Exception {
		for (PuzzleWord listed : puzzle.getPuzzleWordList()) {
			int count = 0;
			for (PuzzleWord w : words)
				if (w.equals(listed))
					count++;
			if (count == 0)
				throw new Exception("Word not on the board: " + listed.getWord());
			if (count > 1)
				throw new Exception("Word found " + count + " times: " + listed.getWord());
		}
	}

	public static class Solution {
		private final List<PuzzleWord> words = new ArrayList<PuzzleWord>();

		public List<PuzzleWord> getWords() {
			return words;
		}
	}
}
