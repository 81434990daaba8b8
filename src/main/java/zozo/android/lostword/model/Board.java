package zozo.android.lostword.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zozo.android.lostword.model.boardbuilder.Puzzle;

/**
 * The letters of a puzzle in rows and columns, and which cells the placed words cover.
 * Positions are row-major indexes: row * cols + col.
 */
public class Board implements Serializable {
	private static final long serialVersionUID = 1L;

	public int rows, cols;
	private Letter[][] letters;
	private boolean[][] used;

	public Board(int rows, int cols) {
		this.rows = rows;
		this.cols = cols;
		letters = new Letter[rows][cols];
		used = new boolean[rows][cols];
	}

	public Letter getLetter(int r, int c) {
		return letters[r][c];
	}

	public void setLetter(int r, int c, Letter letter) {
		letters[r][c] = letter;
	}

	/**
	 * Marks the cell as covered by a placed word.
	 */
	public void useLetter(int r, int c) {
		used[r][c] = true;
	}

	public int getPosition(int r, int c) {
		return r * cols + c;
	}

	/**
	 * Position of the last cell of a word of len letters starting at (r, c).
	 */
	public int getEndPosition(int r, int c, int len, Puzzle.Direction dir) {
		return getPosition(r + rowStep(dir) * (len - 1), c + colStep(dir) * (len - 1));
	}

	/**
	 * Positions no placed word covers, in a new list.
	 */
	public List<Integer> getUnusedLetters() {
		List<Integer> unused = new ArrayList<Integer>();
		for (int r = 0; r < rows; r++)
			for (int c = 0; c < cols; c++)
				if (!used[r][c])
					unused.add(getPosition(r, c));
		return unused;
	}

	/**
	 * All letters, row after row.
	 */
	public String getLetters() {
		StringBuilder sb = new StringBuilder();
		for (int r = 0; r < rows; r++)
			for (int c = 0; c < cols; c++)
				sb.append(letters[r][c].ch);
		return sb.toString();
	}

	/**
	 * Row change of one step in dir: north is up (row - 1).
	 */
	public static int rowStep(Puzzle.Direction dir) {
		switch (dir) {
		case SOUTH: case SOUTHEAST: case SOUTHWEST:
			return 1;
		case NORTH: case NORTHEAST: case NORTHWEST:
			return -1;
		default:
			return 0;
		}
	}

	/**
	 * Column change of one step in dir: east is column + 1.
	 */
	public static int colStep(Puzzle.Direction dir) {
		switch (dir) {
		case EAST: case NORTHEAST: case SOUTHEAST:
			return 1;
		case WEST: case NORTHWEST: case SOUTHWEST:
			return -1;
		default:
			return 0;
		}
	}
}
