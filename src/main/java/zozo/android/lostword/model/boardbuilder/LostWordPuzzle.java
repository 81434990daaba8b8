package zozo.android.lostword.model.boardbuilder;

import zozo.android.lostword.model.Board;
import zozo.android.lostword.model.Letter;

/**
 * The lost-word puzzle: listed words hidden in straight lines, each board letter used by one word
 * at most, and the lost word's letters scattered in the cells left over.
 */
public class LostWordPuzzle extends Puzzle {
	private static final long serialVersionUID = 1L;

	/**
	 * An empty board for the generator.
	 */
	public LostWordPuzzle(int rows, int cols) {
		super();
		board = new Board(rows, cols);
		clearBoard();
	}

	/**
	 * Rebuilds the puzzle from its data: height rows, width columns, as getPuzzleData writes them.
	 */
	public LostWordPuzzle(PuzzleData data) {
		this.data = data;
		board = new Board(data.height, data.width);
		for (int r = 0; r < board.rows; r++)
			for (int c = 0; c < board.cols; c++)
				board.setLetter(r, c, new Letter(data.letters.charAt(board.getPosition(r, c))));
		for (PuzzleWord word : data.wordList)
			for (int i = 0; i < word.length(); i++)
				board.useLetter(word.getRow() + Board.rowStep(word.getDirection()) * i,
						word.getColumn() + Board.colStep(word.getDirection()) * i);
	}

	/**
	 * Places the word when it fits on the board and all its cells are still empty.
	 */
	@Override
	protected boolean addAndValidate(PuzzleWord puzzleWord) {
		String letters = puzzleWord.getWord().replace(" ", "");
		int dr = Board.rowStep(puzzleWord.getDirection());
		int dc = Board.colStep(puzzleWord.getDirection());
		int r = puzzleWord.getRow(), c = puzzleWord.getColumn();
		int endR = r + dr * (letters.length() - 1), endC = c + dc * (letters.length() - 1);
		if (r < 0 || c < 0 || r >= board.rows || c >= board.cols
				|| endR < 0 || endC < 0 || endR >= board.rows || endC >= board.cols)
			return false;
		for (int i = 0; i < letters.length(); i++)
			if (board.getLetter(r + dr * i, c + dc * i).ch != emptyLetter)
				return false;
		for (int i = 0; i < letters.length(); i++) {
			board.setLetter(r + dr * i, c + dc * i, new Letter(letters.charAt(i)));
			board.useLetter(r + dr * i, c + dc * i);
		}
		return true;
	}
}
