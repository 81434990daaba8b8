package zozo.android.lostword.model;

import java.io.Serializable;

/**
 * One letter cell of the board.
 */
public class Letter implements Serializable {
	private static final long serialVersionUID = 1L;

	public char ch;

	public Letter(char ch) {
		this.ch = ch;
	}
}
