/*
 * Abstract base for a word-search puzzle: a Board holds the letter grid, and a PuzzleData holds
 * the word list, the hidden lost word, its descriptions, the timing and the board positions of the
 * lost-word letters. Subclasses fill the grid with clearBoard, their own addAndValidate and
 * generateDirection, then scrambleLostWord and finally fillRemain. All of these recognize free
 * cells by the space in emptyLetter. During play, foundWord sets the found flag on the stored
 * PuzzleWord, and solved, numOfFoundWords and markUnsolved read or reset those flags. The whole
 * object is saved and restored with Java serialization, while getPuzzleData copies the grid into
 * the data for other consumers.
 */
package zozo.android.lostword.model.boardbuilder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zozo.android.common.utils.StdRandom;
import zozo.android.lostword.R;
import zozo.android.lostword.model.Board;
import zozo.android.lostword.model.Letter;

public abstract class Puzzle implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final String TAG = "Puzzle";
	public static enum Direction {
		EAST, SOUTH, WEST, NORTH, 
		NORTHEAST, SOUTHEAST, SOUTHWEST, NORTHWEST
	}

	
	protected Board board;
	public PuzzleData data;
	
	
	/**
	 * Marks a free cell: clearBoard writes it, and fillRemain and getEmptyPlaces look for it, so a
	 * placed letter equal to it would be taken as free.
	 */
	protected static char emptyLetter =  ' ';
	

	public Puzzle() {
		data = new PuzzleData();
	}
	
	
	public Board getBoard() {
		return board;
	}

	public void setBoard(Board board) {
		this.board = board;
	}

	public int getMatrixHeight() {
		return board.rows;
	}

	public int getMatrixWidth() {
		return board.cols;
	}

	public int getNumWords() {
		return data.wordList.size();
	}

	public ArrayList<PuzzleWord> getPuzzleWordList() {
		return data.wordList;
	}

	
	/**
	 * With a non-null wordList, the result follows its order and keeps only PuzzleWords whose text
	 * matches exactly, spaces included; e.g. words [b, a, c] with wordList [a, b, z] gives [a, b],
	 * and a name that matches two PuzzleWords adds both. A null wordList keeps words as given.
	 */
	public void setWordList(ArrayList<PuzzleWord> words, List<String> wordList) {
		Log.i(TAG, "words length" + words.size());
		if (wordList != null) {
			data.wordList = new ArrayList<PuzzleWord>();
			for (String w : wordList)
				for (PuzzleWord pw: words)
					if (pw.getWord().equals(w))
						data.wordList.add(pw);
			
			Log.i(TAG, "inserted words length" + data.wordList.size());
			
		} else 
			data.wordList = words;
	}

	public String getLostWord() {
		return data.lostWord;
	}
	
	public String getLostWordDesc(Resources res) {
		return res.getString(R.string.lostWordDesc, 
					         data.lostWordDesc, 
					         data.lostWord.length());
	}

	public String getLostWordDesc() {
		return data.lostWordDesc;
	}
	
	public String getGroupDesc(){
		return data.groupDesc;
	}	
	
	public boolean hasAuthInfo() {
		return data.author != null;
	}
	
	public String getGroupDescWithAuth() {
		String str = data.groupDesc;
		if (hasAuthInfo())
			str += "\n إعداد " + getAuthInfo();
		
		return str;
	}
	
	public String getAuthInfo() {
		// An author with a place gives "author من place", an author alone gives the author, and no
		// author gives null; getGroupDescWithAuth checks hasAuthInfo before appending this.
		return (data.author!=null && data.authorPlace != null)?
				(data.author + " من " + data.authorPlace) :
			    (data.author != null)? data.author :
				null;
	}

	public List<Integer> getLostWordIndexes() {
		return data.lostWordIndexes;
	}
	
	public List<Integer> getExtraLetters() {
		// Unused board positions minus the positions holding the scrambled lost word; removeAll
		// acts on the list the board returned.
		List<Integer> extras = board.getUnusedLetters();
		extras.removeAll(data.lostWordIndexes);
		
		return extras;
		
	}
	
	public Integer getId() {
		return data.id;
	}

	public int getPuzzleTime() {
		return data.puzzleTime;
	}

	/**
	 * Random number of words between minWords and maxWords (inclusive)
	 * @return
	 */
	public int getNumOfWords() {
		// The documented inclusive range depends on passing maxWords + 1 as the upper bound; e.g.
		// minWords 5 and maxWords 8 pass bounds 5 and 9.
		return StdRandom.uniform(data.minWords, data.maxWords + 1);
	}
	
	/**
	 * For internal use (random selection of direction among the first max directions)
	 * @param max
	 * @return
	 */
	protected Direction generateDirection(int max) {
		// Math.random is below 1, so num runs from 0 to max - 1. In enum order, max 4 keeps the
		// four straight directions and max 8 adds the diagonals; max must stay within 1..8 to
		// index values().
		int num = (int) (max * Math.random());
		return Direction.values()[num];
	}
	
	/**
	 * For internal use (initialize game rows and columns
	 * with the empty letter)
	 */
	protected void clearBoard() {
		for (int r = 0; r < board.rows; r++) {
			for (int c = 0; c < board.cols; c++) {
				board.setLetter(r, c, new Letter(emptyLetter));
			}
		}
	}
	
	/**
	 * For internal use (fills the board positions that are still
	 * empty with a filler letter)
	 */
	protected void fillRemain() {
		for (int r = 0; r < board.rows; r++) {
			for (int c = 0; c < board.cols; c++) {
				// Only cells still holding emptyLetter get the filler, so this runs after the
				// words and the lost word are placed.
				if (board.getLetter(r, c).ch == emptyLetter)
					// put an extra letter
					board.setLetter(r, c, new Letter('ئ'));
			}
		}
	}

	/**
	 * For internal use (after all words added, used once)
	 * @param word
	 */
	protected void scrambleLostWord(String word) {
		// Needs at least word.length() free cells, or get(i) throws, and must run before
		// fillRemain, which leaves none. E.g. a four-letter word over ten free cells takes the
		// first four shuffled cells, and lostWordIndexes keeps their board positions in letter
		// order.
		List<Point> emptyPlaces = getEmptyPlaces();
		Collections.shuffle(emptyPlaces);

		data.lostWordIndexes = new ArrayList<Integer>();
		for (int i = 0; i < word.length(); i++) {
			Point curPlace = emptyPlaces.get(i);
			board.setLetter(curPlace.x, curPlace.y, new Letter(word.charAt(i)));
			data.lostWordIndexes.add(board.getPosition(curPlace.x, curPlace.y));
		}
	}
	
	/**
	 * Used by scrambleLostWord()
	 * @return
	 */
	private List<Point> getEmptyPlaces() {
		// Each Point carries the row in x and the column in y, which is how scrambleLostWord reads
		// it back.
		List<Point> places = new ArrayList<Point>();
		for (int r = 0; r < board.rows; r++) {
			for (int c = 0; c < board.cols; c++) {
				if (board.getLetter(r, c).ch == emptyLetter)
					places.add(new Point(r, c));
			}
		}
		return places;
	}


	/**
	 * Our matching criteria is word is the same
	 * @param puzzleWord
	 * @return
	 */
	public boolean contains(PuzzleWord puzzleWord) {
		// Relies on PuzzleWord.equals, which compares only the letters with spaces removed;
		// contains(String) instead needs an exact getWord match.
		return data.wordList.contains(puzzleWord);
	}
	
	public boolean contains(String word) {
		for (PuzzleWord pWord : data.wordList)
			if (pWord.getWord().equals(word))
				return true;
		return false;
	}

	public boolean foundWord(PuzzleWord puzzleWord) {
		// indexOf finds the stored entry with equal letters, and the flag is set on that stored
		// word, not on the argument, so a word built from a selection marks the listed one.
		int wordIndex = data.wordList.indexOf(puzzleWord);
		if (wordIndex == -1) 
			return false;
		
		data.wordList.get(wordIndex).setFound();
		return true;
	}
	
	public PuzzleWord getMatchWord(PuzzleWord puzzleWord) {
		int wordIndex = data.wordList.indexOf(puzzleWord);
		if (wordIndex == -1) 
			return null;
		
		return data.wordList.get(wordIndex);
	}

	/**
	 * allWordsFound
	 * @return
	 */
	public boolean solved() {
		// An empty word list counts as solved.
		for (PuzzleWord word : data.wordList) {
			if (!word.isFound()) 
				return false;
		}
		
		return true;
	}
	
	/**
	 * 
	 * The added and validated word to the list
	 * @param puzzleWord
	 * @return
	 */
	protected abstract boolean addAndValidate(PuzzleWord puzzleWord) ;

	public PuzzleData getPuzzleData() {
		// Copies the current grid and its size into data before returning it, so callers see the
		// board as it is now.
		data.letters = board.getLetters();
		data.height = board.rows;
		data.width = board.cols;
		return data;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the id enters the hash, matching equals, which defers to PuzzleData.equals and
		// compares ids only.
		result = prime * result
				+ ((data == null || data.id == null) ? 0 : data.id.hashCode());
		return result;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Puzzle other = (Puzzle) obj;
		if (data == null) {
			if (other.data != null)
				return false;
		} else if (!data.equals(other.data))
			return false;
		return true;
	}


	public int numOfFoundWords() {
		int num = 0;
		for (PuzzleWord word: data.wordList) {
			if (word.isFound()) 
				++num;
		}
		
		return num;
	}
	
	/**
	 * 
	 * @param word
	 * @return
	 */
	public int getStartPosition(PuzzleWord word) {
		return board.getPosition(word.getRow(), word.getColumn());
	}
	
	// assumes that word bounds are within the board!
	public int getEndPosition(PuzzleWord word) {
		return board.getEndPosition(word.getRow(), word.getColumn(), word.length(), word.getDirection());
	}
	
	public void markUnsolved() {
		for (PuzzleWord word : data.wordList) {
			word.setNotFound();
		}
	}


	public PuzzleData.PuzzleType getType() {
		return data.type;
	}

	public String getInstruction() {
		return getGroupDesc();
	}

	
	/***************************************************************************************************************************
	 * Java Serializable
	 */
	
	public static Puzzle loadFromFile(Context ctx, String fn) {
		// Every failure, whether a missing file, a corrupt stream or an unknown class, ends in
		// null, which is the caller's only sign that no usable saved puzzle exists; the finally
		// block closes the file stream in each case.
		FileInputStream fis = null;
		Puzzle puzzle = null;
		try {
			fis = ctx.openFileInput(fn);
			ObjectInputStream in = new ObjectInputStream(fis);
			puzzle = (Puzzle) in.readObject();
			in.close();
		} catch (StreamCorruptedException e) {
			puzzle = null;
		} catch (FileNotFoundException e) {
			puzzle = null;
		} catch (IOException e) {
			puzzle = null;
		} catch (ClassNotFoundException e) {
			puzzle = null;
		} finally {
			try { if (fis != null) fis.close(); } catch (IOException e) { }
		}

		return puzzle;
	}

	/**
	 * @param puzzle
	 * @param ctx
	 * @param fn
	 */
	public static void saveToFile(Puzzle puzzle, Context ctx, String fn) {
		Log.i(TAG, "saveToFile.");
		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE writes into the app's private file area and replaces any earlier file
			// of that name. Errors are only printed, and the method returns normally either way.
			fos = ctx.openFileOutput(fn, Context.MODE_PRIVATE);
			ObjectOutput out = new ObjectOutputStream(fos);
			out.writeObject(puzzle);
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try { if (fos != null) fos.close(); } catch (IOException e) { }
		}
	}


	public void reset() { markUnsolved(); 	}

	/**
	 * The minWords and maxWords set here are the bounds getNumOfWords draws from.
	 */
	public void setTimeParams(int time, int minWords, int maxWords) {
		data.puzzleTime = time;
		data.minWords = minWords;
		data.maxWords = maxWords;
	}
	
}
