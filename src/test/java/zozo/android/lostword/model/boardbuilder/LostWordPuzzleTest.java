/*
 * Checks LostWordPuzzle's placement rules, end positions per direction, extra-letter bookkeeping
 * and rebuilding from exported JSON, and Solver's rejection of a doubled word. word builds a
 * PuzzleWord from its text, start row and column, and direction. Cells are indexed row by row,
 * index = row * width + column, as the end-position table shows.
 */
package zozo.android.lostword.model.boardbuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import zozo.android.lostword.model.Solver;

/**
 * The puzzle's board rules, its rebuild from exported data, and the solver's check.
 */
@RunWith(RobolectricTestRunner.class)
public class LostWordPuzzleTest {

	private static PuzzleWord word(String w, int row, int col, Puzzle.Direction dir) {
		PuzzleWord pw = new PuzzleWord();
		pw.setWord(w);
		pw.setRow(row);
		pw.setColumn(col);
		pw.setDirection(dir);
		return pw;
	}

	@Test
	public void rebuiltFromExportedDataIsTheSamePuzzle() {
		WordList.PuzzleGenData gen = WordList.getPuzzleGenData(2);
		gen.rows = 8;
		gen.cols = 5;
		// The generator's background step is called directly, so it runs synchronously on the
		// 8-row, 5-column setting.
		Puzzle p = new Generator().doInBackground(gen);
		String json = p.getPuzzleData().toJson();

		// Round trip: toJson, then fromJson, then the constructor that takes PuzzleData.
		LostWordPuzzle back = new LostWordPuzzle(PuzzleData.fromJson(json));
		assertEquals(8, back.getMatrixHeight());
		assertEquals(5, back.getMatrixWidth());
		assertEquals(p.getBoard().getLetters(), back.getBoard().getLetters());
		assertEquals(p.getLostWordIndexes(), back.getLostWordIndexes());
		assertEquals(p.getExtraLetters(), back.getExtraLetters());
		assertEquals(p.getNumWords(), back.getNumWords());
		// equal words hash alike
		assertTrue(new HashSet<PuzzleWord>(p.getPuzzleWordList()).containsAll(back.getPuzzleWordList()));
		for (int i = 0; i < p.getNumWords(); i++) {
			PuzzleWord w = p.getPuzzleWordList().get(i), b = back.getPuzzleWordList().get(i);
			assertEquals(w.getWord(), b.getWord());
			// Start and end positions also depend on row, column and direction, so these checks
			// prove that placement survives the round trip, not only the text.
			assertEquals(p.getStartPosition(w), back.getStartPosition(b));
			assertEquals(p.getEndPosition(w), back.getEndPosition(b));
		}
	}

	@Test
	public void addAndValidateRefusesAnOverlapAndAWordPastTheEdge() {
		LostWordPuzzle p = new LostWordPuzzle(4, 5);
		// Fills row 0 from column 0 to 3, which are indexes 0 to 3.
		assertTrue(p.addAndValidate(word("ابجد", 0, 0, Puzzle.Direction.EAST)));
		// crosses the first word's cell (0,2)
		assertFalse(p.addAndValidate(word("هوز", 0, 2, Puzzle.Direction.SOUTH)));
		// would end at column 5 of a 5 column board
		assertFalse(p.addAndValidate(word("حطي", 1, 3, Puzzle.Direction.EAST)));
		// Going north from row 1, a 3-letter word would reach row -1.
		assertFalse(p.addAndValidate(word("حطي", 1, 0, Puzzle.Direction.NORTH)));
		// Going southeast from (1,1), a 4-letter word would reach (4,4) on a 4-row board.
		assertFalse(p.addAndValidate(word("كلمن", 1, 1, Puzzle.Direction.SOUTHEAST)));
		// the lines of these two cross between cells: allowed
		assertTrue(p.addAndValidate(word("سع", 1, 0, Puzzle.Direction.SOUTHEAST)));
		assertTrue(p.addAndValidate(word("فص", 1, 1, Puzzle.Direction.SOUTHWEST)));
		// Column 4 of row 0 is empty and reads as a space in getLetters.
		assertEquals("ابجد ", p.getBoard().getLetters().substring(0, 5));
		// (2,1) holds the second letter of the southeast word, and (2,0) holds the second letter
		// of the southwest word.
		assertEquals('ع', p.getBoard().getLetter(2, 1).ch);
		assertEquals('ص', p.getBoard().getLetter(2, 0).ch);
	}

	@Test
	public void endPositionFollowsEachDirection() {
		LostWordPuzzle p = new LostWordPuzzle(7, 7);
		// Ends of a 3-letter word starting at (3,3), index 24: for example EAST reaches (3,5) =
		// 26. The lookup by ordinal needs Direction to be declared as E, S, W, N, NE, SE, SW, NW.
		int[] ends = { 3 * 7 + 5, 5 * 7 + 3, 3 * 7 + 1, 1 * 7 + 3, 1 * 7 + 5, 5 * 7 + 5, 5 * 7 + 1, 1 * 7 + 1 };
		for (Puzzle.Direction dir : Puzzle.Direction.values())
			assertEquals(dir.name(), ends[dir.ordinal()], p.getEndPosition(word("ابج", 3, 3, dir)));
	}

	@Test
	public void extraLettersLeaveOutTheWordsAndTheLostWord() {
		LostWordPuzzle p = new LostWordPuzzle(2, 4);
		p.addAndValidate(word("ابجد", 0, 0, Puzzle.Direction.EAST));
		p.scrambleLostWord("هو");
		p.fillRemain();
		// Row 1 holds indexes 4 to 7. The 2-letter lost word takes two of them, and the other two,
		// in ascending order, must be the extra letters.
		ArrayList<Integer> extras = new ArrayList<Integer>(Arrays.asList(4, 5, 6, 7));
		extras.removeAll(p.getLostWordIndexes());
		assertEquals(2, extras.size());
		assertEquals(extras, p.getExtraLetters());
	}

	@Test
	public void solverFaultsAWordFoundTwice() {
		LostWordPuzzle p = new LostWordPuzzle(4, 4);
		ArrayList<PuzzleWord> words = new ArrayList<PuzzleWord>();
		words.add(word("لعب", 0, 0, Puzzle.Direction.EAST));
		words.add(word("سير", 3, 3, Puzzle.Direction.NORTH));
		for (PuzzleWord w : words)
			assertTrue(p.addAndValidate(w));
		p.setWordList(words, null);
		p.fillRemain();
		Solver solver = new Solver(p);
		try {
			// The first board, with each word found once, must validate without throwing.
			solver.validatePuzzle(solver.solve().getWords());
		} catch (Exception e) {
			fail(e.getMessage());
		}
		// the filler spells "لعب" a second time down the first column
		p.getBoard().setLetter(1, 0, new zozo.android.lostword.model.Letter('ع'));
		p.getBoard().setLetter(2, 0, new zozo.android.lostword.model.Letter('ب'));
		try {
			solver.validatePuzzle(solver.solve().getWords());
			fail("doubled word passed");
		} catch (Exception e) {
			// The message must name both the count 2 and the doubled word.
			assertTrue(e.getMessage(), e.getMessage().contains("2") && e.getMessage().contains("لعب"));
		}
	}
}
