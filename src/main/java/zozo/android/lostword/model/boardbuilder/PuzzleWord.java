/*
 * One word of a puzzle with its start cell, direction and found flag. Equality, hashing and length
 * all use the text with spaces removed, so "a b" and "ab" match and both count as two letters.
 */
package zozo.android.lostword.model.boardbuilder;

import java.io.Serializable;

public class PuzzleWord implements Serializable {
	private static final long serialVersionUID = 1L;

	private int row = 0;
	private int col = 0;
	private Puzzle.Direction dir = Puzzle.Direction.EAST;
	/**
	 * Set and cleared by Puzzle.foundWord and Puzzle.markUnsolved; equals ignores it.
	 */
	private boolean found = false;
	private String word = "";

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof PuzzleWord))
			return false;
		PuzzleWord other = (PuzzleWord) o;
		// only the letters matter, position and direction don't
		return (other.word.replace(" ", "").equals(this.word.replace(" ", ""))
				);
	}

	@Override
	public int hashCode() {
		return word.replace(" ", "").hashCode();
	}

	public int getColumn() {
		return col;
	}

	public void setColumn(int col) {
		this.col = col;
	}

	public Puzzle.Direction getDirection() {
		return dir;
	}

	public void setDirection(Puzzle.Direction dir) {
		this.dir = dir;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public void setFound() {
		found = true;
	}

	public void setNotFound() {
		found = false;
	}

	public boolean isFound() {
		return found;
	}

	/**
	 * Puzzle.getEndPosition passes this space-free count as the word's length.
	 */
	public int length() {
		return word.replace(" ", "").length();
	}

}
