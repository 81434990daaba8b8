/*
 * Robolectric tests of the puzzle generator inside the game screen. generate sets the word list
 * and board size spinners, presses Generate and polls the looper until the current puzzle changes,
 * since the result arrives later. The tests then check the board against the word list, the lost
 * word's cells, the quality text and the solve button's toast. They also check that an exported
 * file reads back to the same data.
 */
package zozo.android.lostword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import zozo.android.lostword.model.Board;
import zozo.android.lostword.model.Letter;
import zozo.android.lostword.model.boardbuilder.Puzzle;
import zozo.android.lostword.model.boardbuilder.PuzzleData;
import zozo.android.lostword.model.boardbuilder.PuzzleWord;
import zozo.android.lostword.model.boardbuilder.WordList;

/**
 * The generator screen in the game screen: generate, solve and export, as a developer uses it.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentGeneratorTest {
	/**
	 * setUp builds this anew for each test.
	 */
	private ActivityGame act;

	@Before
	public void setUp() {
		// This extra opens the game screen with its generator.
		Intent i = new Intent().putExtra("generator", true);
		act = Robolectric.buildActivity(ActivityGame.class, i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks WordList entry 7 (11 words) on an 8 x 7 board and presses Generate. */
	private Puzzle generate() throws Exception {
		return generate(4, 3);
	}

	/** Picks WordList entry 7 with the size spinners at these positions and presses Generate. */
	private Puzzle generate(int rowsPos, int colsPos) throws Exception {
		((Spinner) act.findViewById(R.id.spinner1)).setSelection(7);
		((Spinner) act.findViewById(R.id.rowsSpin)).setSelection(rowsPos);
		((Spinner) act.findViewById(R.id.colsSpin)).setSelection(colsPos);
		// Kept so the loop below can tell a new puzzle by identity.
		Puzzle before = act.getCurrentPuzzle();
		act.findViewById(R.id.genButton).performClick();
		// At most 100 rounds of 20 ms; if no puzzle arrives, the old one is returned, which the
		// small-board test checks.
		for (int i = 0; i < 100 && act.getCurrentPuzzle() == before; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return act.getCurrentPuzzle();
	}

	@Test
	public void generateFillsTheBoardWithTheWordsAndTheLostWord() throws Exception {
		Puzzle p = generate();
		// The data that entry 7 was generated from, for comparison.
		WordList.PuzzleGenData gen = WordList.getPuzzleGenData(7);
		Board board = p.getBoard();
		// Spinner positions 4 and 3 give 8 rows and 7 columns.
		assertEquals(8, board.rows);
		assertEquals(7, board.cols);
		assertEquals(gen.lostWord, p.getLostWord());
		Set<Integer> used = new HashSet<Integer>();
		for (PuzzleWord w : p.getPuzzleWordList()) {
			assertTrue(gen.wordList.contains(w.getWord()));
			// Reads each word's cells along its direction, one step per letter.
			String read = "";
			for (int i = 0; i < w.length(); i++) {
				int r = w.getRow() + i * Board.rowStep(w.getDirection());
				int c = w.getColumn() + i * Board.colStep(w.getDirection());
				read += board.getLetter(r, c).ch;
				// No cell belongs to two words.
				assertTrue("cell used twice", used.add(board.getPosition(r, c)));
			}
			assertEquals(w.getWord(), read);
		}
		for (int i = 0; i < p.getLostWord().length(); i++) {
			// Indexes are row * cols + col: on 7 columns, index 15 is row 2, column 1.
			int pos = p.getLostWordIndexes().get(i);
			// A lost word cell is never one of a word's cells.
			assertFalse(used.contains(pos));
			assertEquals(p.getLostWord().charAt(i), board.getLetter(pos / board.cols, pos % board.cols).ch);
		}
		// Every cell holds a letter.
		assertFalse(board.getLetters().contains(" "));
		String quality = ((TextView) act.findViewById(R.id.quality)).getText().toString();
		// The count in the quality text is the number of words plus one for the lost word.
		assertTrue(quality, quality.contains("8x7-" + (p.getNumWords() + 1) + ":12-"));
	}

	@Test
	public void smallBoardKeepsFreeCellsForTheLostWord() throws Exception {
		// Fifteen runs on the small sizes at spinner positions 1 and 1.
		for (int n = 0; n < 15; n++) {
			Puzzle before = act.getCurrentPuzzle();
			Puzzle p = generate(1, 1);
			// Each run must produce a new board.
			assertTrue("no board on try " + n, p != before);
			Set<Integer> lost = new HashSet<Integer>(p.getLostWordIndexes());
			// Equal sizes mean that no lost word index repeats.
			assertEquals(p.getLostWord().length(), lost.size());
			for (PuzzleWord w : p.getPuzzleWordList())
				for (int i = 0; i < w.length(); i++)
					assertFalse(lost.contains(p.getBoard().getPosition(
							w.getRow() + i * Board.rowStep(w.getDirection()),
							w.getColumn() + i * Board.colStep(w.getDirection()))));
		}
	}

	@Test
	public void solveFindsEveryWordAndToastsAMissingOne() throws Exception {
		// The random fill can spell a short word a second time; then the developer generates again.
		Puzzle p = null;
		// Up to 20 tries, stopping at the first that solves without a toast; the reset before each
		// try makes a null toast mean none was shown.
		for (int i = 0; i < 20 && (p == null || ShadowToast.getTextOfLatestToast() != null); i++) {
			ShadowToast.reset();
			p = generate();
			act.findViewById(R.id.solveButton).performClick();
			assertTrue(p.solved());
		}
		assertNull(ShadowToast.getTextOfLatestToast());

		PuzzleWord first = p.getPuzzleWordList().get(0);
		// Overwrites the first word's first cell so that solve can no longer find that word.
		p.getBoard().setLetter(first.getRow(), first.getColumn(), new Letter('ـ'));
		act.findViewById(R.id.solveButton).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().contains(first.getWord()));
	}

	@Test
	public void exportWritesTheJsonReadableBack() throws Exception {
		Puzzle p = generate();
		act.findViewById(R.id.expButton).performClick();
		// The file is named after the puzzle id and sits in the app's private files.
		File f = act.getFileStreamPath(p.getId() + ".json");
		String text = new String(Files.readAllBytes(f.toPath()), "UTF-8");
		// The toast shows the end of the exported text.
		assertTrue(text.endsWith(ShadowToast.getTextOfLatestToast()));
		PuzzleData back = PuzzleData.fromJson(text);
		// The read-back data equals the puzzle's, including letters, indexes and word count.
		assertEquals(p.data, back);
		assertEquals(p.getBoard().getLetters(), back.letters);
		assertEquals(p.getLostWordIndexes(), back.lostWordIndexes);
		assertEquals(p.getNumWords(), back.wordList.size());
	}
}
