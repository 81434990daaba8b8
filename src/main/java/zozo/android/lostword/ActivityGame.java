/*
 * Runs one level of the word-search game. onCreate loads either a numbered puzzle or a daily one,
 * which resumes from its saved status, then wires the touch and button listeners. showPuzzle()
 * builds the letter cells, the word list and the countdown. Swipes are turned into candidate words
 * by wordBetween() and checked by Puzzle.foundWord(). Once all words are found, taps fill typed
 * until the lost word's length is reached, and checkLostWord() then either solves the level or
 * clears the taps. After each change, refresh() repaints every cell and label from the puzzle,
 * swipe, typed and hint state.
 */
package zozo.android.lostword;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;

import sharing.Post;

import zozo.android.common.timers.AccurateCountDown;
import zozo.android.common.utils.SequentialAnimator;
import zozo.android.common.views.MyGridLayout;
import zozo.android.lostword.facebook.FacebookUtils;
import zozo.android.lostword.model.Board;
import zozo.android.lostword.model.Solver;
import zozo.android.lostword.model.boardbuilder.Puzzle;
import zozo.android.lostword.model.boardbuilder.PuzzleWord;

/**
 * The game screen. The board's letters fill a MyGridLayout row after row, so a child's index is
 * its board position. A straight swipe marks a listed word; with every word found, the remaining
 * letters are tapped in order to spell the lost word.
 */
public class ActivityGame extends FragmentActivity implements
		FragmentGenerator.GeneratorInterface, View.OnTouchListener {
	static final String APP_LINK = "https://play.google.com/store/apps/details?id=zozo.android.lostword";
	static final int FREE = 0xFFFFFFFF, SELECTED = 0xFFFFEB3B, FOUND = 0xFF81C784, TYPED = 0xFFFFB74D;
	/**
	 * Static so the last game's length survives this activity; onPause sets it and adFalconTime()
	 * reads it.
	 */
	private static long lastGameTime;

	AppObject appObj;
	Puzzle puzzle;
	private int puzzleIndex;
	private boolean daily;
	private MyGridLayout boardView;
	private MyGridLayout wordsView;
	private HelpToolTip tip;
	private AccurateCountDown countDown;
	private PurchaseManager purchaseManager;
	/**
	 * Set only in onCreate: neither a replay nor a generator puzzle resets it, so lastGameTime
	 * counts from creation.
	 */
	private long startTime;
	// cells of the swipe under way, -1 when none
	private int swipeStart = -1, swipeEnd = -1;
	// cells tapped for the lost word, in order; the first lostHints come from hints
	private final List<Integer> typed = new ArrayList<Integer>();
	/**
	 * Number of lost-word letters revealed by hints; clearTyped() keeps exactly that many leading
	 * indexes.
	 */
	private int lostHints;
	// solved, or the time is up
	private boolean finished;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		appObj = (AppObject) getApplication();
		appObj.configureVideoNetworks(this);
		startTime = SystemClock.elapsedRealtime();
		puzzleIndex = getIntent().getIntExtra("puzzleIndex", 0);
		daily = getIntent().getBooleanExtra("dailyPuzzle", false);
		if (daily) {
			// A daily puzzle played before goes on from its saved words.
			puzzle = appObj.puzzleDb.getDailyPuzzle(puzzleIndex);
			// If the daily status has no copy, the database puzzle is handed to it with
			// loadPuzzle; otherwise the saved copy, with its found words, is played.
			Puzzle saved = appObj.dailyStatus.getPuzzleById(puzzle.getId());
			if (saved == null)
				appObj.dailyStatus.loadPuzzle(puzzle);
			else
				puzzle = saved;
		} else {
			puzzle = appObj.puzzleDb.getPuzzles().get(puzzleIndex);
			// Numbered levels always start clean, unlike daily ones.
			puzzle.reset();
		}
		String name = getIntent().getStringExtra("puzzleName");
		TextView title = (TextView) findViewById(R.id.title);
		title.setTypeface(appObj.headerTf);
		// Without a puzzleName extra, the title is a fixed label plus the 1-based level number, so
		// index 4 shows 5.
		title.setText(name != null ? name : "المرحلة " + (puzzleIndex + 1));
		boardView = (MyGridLayout) findViewById(R.id.board);
		wordsView = (MyGridLayout) findViewById(R.id.wordsArea);
		boardView.setOnTouchListener(this);
		findViewById(R.id.hint).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onHintClicked();
			}
		});
		findViewById(R.id.contentRemove).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearTyped();
				refresh();
			}
		});
		purchaseManager = new PurchaseManager(this, appObj.hintManager);
		purchaseManager.connect();
		tip = new HelpToolTip(this, (TextView) findViewById(R.id.tool_tips), puzzleIndex, daily);
		tip.showNextMessage();
		showPuzzle();
		// The generator fragment is added only when the intent asks for it; it talks back through
		// setCurrentPuzzle, getCurrentPuzzle and setSolution.
		if (getIntent().getBooleanExtra("generator", false)) {
			FragmentGenerator generator = new FragmentGenerator();
			generator.setListener(this);
			getSupportFragmentManager().beginTransaction().add(R.id.genFragment, generator).commit();
		}
	}

	private void showPuzzle() {
		Board board = puzzle.getBoard();
		boardView.removeAllViews();
		// Cells are added row by row, so the child at index r*cols+c holds board cell (r, c); with
		// 5 columns, (2, 3) is child 13. cellAt and wordBetween rely on this order.
		boardView.setNumOfRows(board.rows);
		for (int r = 0; r < board.rows; r++)
			for (int c = 0; c < board.cols; c++)
				boardView.addView(letterView(board.getLetter(r, c).ch, boardView));
		wordsView.removeAllViews();
		// Three words per row, rounded up: 7 words give (7+2)/3 = 3 rows.
		wordsView.setNumOfRows((puzzle.getNumWords() + 2) / 3);
		for (PuzzleWord word : puzzle.getPuzzleWordList()) {
			TextView tv = new TextView(this);
			tv.setText(word.getWord());
			tv.setTextColor(FREE);
			wordsView.addView(tv);
		}
		((TextView) findViewById(R.id.instruction)).setText(puzzle.getInstruction());
		((TextView) findViewById(R.id.lostWordDesc)).setText(puzzle.getLostWordDesc(getResources()));
		// Resetting the per-level state here lets showPuzzle also serve a retry after time-up and
		// a puzzle set by the generator.
		swipeStart = -1;
		lostHints = 0;
		finished = false;
		// clearTyped runs after lostHints is zeroed, so no hinted letters carry over to the new
		// level.
		clearTyped();
		startCountDown();
		refresh();
	}

	private View letterView(char ch, ViewGroup parent) {
		TextView v = (TextView) getLayoutInflater().inflate(R.layout.letter_view, parent, false);
		v.setText(String.valueOf(ch));
		return v;
	}

	private void startCountDown() {
		if (countDown != null)
			countDown.cancel();
		countDown = null;
		// A puzzle time of 0 means no timer; any old timer has already been cancelled above.
		if (puzzle.getPuzzleTime() == 0)
			return;
		final TextView tv = (TextView) findViewById(R.id.countDown);
		tv.setVisibility(View.VISIBLE);
		tv.setText(AccurateCountDown.format(puzzle.getPuzzleTime() * 1000L));
		// The puzzle time is in seconds: 90 becomes 90000 ms, ticking every 1000 ms.
		countDown = new AccurateCountDown(puzzle.getPuzzleTime() * 1000L, 1000);
		countDown.setListener(new AccurateCountDown.CountDownListener() {
			@Override
			public void tick(long millisUntilFinish) {
				tv.setText(AccurateCountDown.format(millisUntilFinish));
			}

			@Override
			public void elapsed() {
				tv.setText(AccurateCountDown.format(0));
				timeUp();
			}
		});
		countDown.resume();
	}

	private void timeUp() {
		// Set before the dialog appears, so touches and hints are ignored while it shows.
		finished = true;
		new AlertDialog.Builder(this).setTitle("انتهى الوقت!")
			.setMessage("لم تجد كلمة السر في الوقت المحدد")
			.setCancelable(false)
			.setPositiveButton("أعد المحاولة", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Retry clears the puzzle's progress and then rebuilds the views and the
					// timer.
					puzzle.reset();
					showPuzzle();
				}
			})
			.setNegativeButton("خروج", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					finish();
				}
			}).show();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Events are still consumed after the end, so the board does nothing more.
		if (finished)
			return true;
		int cell = cellAt(event.getX(), event.getY());
		// With every word found, only ACTION_DOWN on a cell counts, as a tap.
		if (puzzle.solved()) {
			if (event.getAction() == MotionEvent.ACTION_DOWN && cell >= 0)
				letterTapped(cell);
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press outside every cell gives -1, so the moves and release that follow are
				// ignored.
				swipeStart = cell;
				swipeEnd = cell;
				break;
			case MotionEvent.ACTION_MOVE:
				// the selection follows the finger only along straight lines
				if (cell >= 0 && wordBetween(swipeStart, cell) != null)
					swipeEnd = cell;
				break;
			case MotionEvent.ACTION_UP:
				// Uses swipeEnd, the last cell reached in a straight line, rather than where the
				// finger was lifted.
				PuzzleWord word = wordBetween(swipeStart, swipeEnd);
				swipeStart = -1;
				// foundWord decides whether the swiped letters match a listed word; wordFound runs
				// only when it returns true.
				if (word != null && puzzle.foundWord(word))
					wordFound();
				break;
			case MotionEvent.ACTION_CANCEL:
				swipeStart = -1;
				break;
			}
		}
		refresh();
		return true;
	}

	private int cellAt(float x, float y) {
		for (int i = 0; i < boardView.getChildCount(); i++) {
			View v = boardView.getChildAt(i);
			// Hit-tests each child's bounds in board coordinates; a point in a gap or outside the
			// board gives -1.
			if (x >= v.getLeft() && x < v.getRight() && y >= v.getTop() && y < v.getBottom())
				return i;
		}
		return -1;
	}

	/**
	 * The word read from cell from to cell to, with its start and direction; null unless the two
	 * cells are on one row, column or diagonal.
	 */
	PuzzleWord wordBetween(int from, int to) {
		if (from < 0 || to < 0)
			return null;
		Board board = puzzle.getBoard();
		// Positions are row*cols+col; with 5 columns, cell 13 is row 2, column 3.
		int row = from / board.cols, col = from % board.cols;
		int dr = to / board.cols - row, dc = to % board.cols - col;
		// Only straight lines pass: the same row (dr 0), the same column (dc 0), or a diagonal
		// where |dr| equals |dc|.
		if (dr != 0 && dc != 0 && Math.abs(dr) != Math.abs(dc))
			return null;
		PuzzleWord word = new PuzzleWord();
		word.setRow(row);
		word.setColumn(col);
		// The direction chosen is the one whose steps equal the signs of dr and dc. For example,
		// from cell 13 to cell 3 with 5 columns gives dr -2 and dc 0, so the step is (-1, 0).
		for (Puzzle.Direction d : Puzzle.Direction.values())
			if (Board.rowStep(d) == Integer.signum(dr) && Board.colStep(d) == Integer.signum(dc))
				word.setDirection(d);
		String letters = "";
		// Reads max(|dr|, |dc|) + 1 letters with both ends included, so when from equals to the
		// word is one letter.
		for (int i = 0; i <= Math.max(Math.abs(dr), Math.abs(dc)); i++)
			letters += board.getLetter(row + i * Integer.signum(dr), col + i * Integer.signum(dc)).ch;
		word.setWord(letters);
		return word;
	}

	private List<Integer> cells(PuzzleWord w) {
		List<Integer> cells = new ArrayList<Integer>();
		// A null word gives an empty list, which is how refresh handles having no swipe under way.
		for (int i = 0; w != null && i < w.length(); i++)
			cells.add(puzzle.getBoard().getPosition(w.getRow() + i * Board.rowStep(w.getDirection()),
					w.getColumn() + i * Board.colStep(w.getDirection())));
		return cells;
	}

	private List<Integer> foundCells() {
		List<Integer> found = new ArrayList<Integer>();
		for (PuzzleWord w : puzzle.getPuzzleWordList())
			if (w.isFound())
				found.addAll(cells(w));
		return found;
	}

	private void wordFound() {
		tip.showNextMessage();
		if (daily)
			appObj.dailyStatus.save();
	}

	private void letterTapped(int cell) {
		// Letters of found words and cells already typed cannot be tapped again.
		if (foundCells().contains(cell) || typed.contains(cell))
			return;
		typed.add(cell);
		checkLostWord();
	}

	private String typedWord() {
		String letters = puzzle.getBoard().getLetters();
		String word = "";
		// Letters are read by cell index from the board's letter string, in tap order.
		for (int cell : typed)
			word += letters.charAt(cell);
		return word;
	}

	/**
	 * Once as many letters as the lost word has are tapped: the right word solves the level, a
	 * wrong one is cleared.
	 */
	private void checkLostWord() {
		// With fewer letters than the lost word it waits; a hint that completes the word also
		// solves it here.
		if (typed.size() < puzzle.getLostWord().length())
			return;
		if (typedWord().equals(puzzle.getLostWord()))
			levelSolved();
		else {
			Toast.makeText(this, "ليست هذه كلمة السر، حاول مجدداً", Toast.LENGTH_SHORT).show();
			clearTyped();
		}
	}

	/**
	 * Keeps the letters that hints gave.
	 */
	private void clearTyped() {
		typed.clear();
		// Requires lostHints to be no larger than the number of lost-word indexes.
		typed.addAll(puzzle.getLostWordIndexes().subList(0, lostHints));
	}

	private void onHintClicked() {
		if (finished)
			return;
		// When useExistHelp returns false, no hint is used: the player is offered free coins, and
		// if that offer is not made, the coins1 purchase starts.
		if (!appObj.hintManager.useExistHelp()) {
			if (!new FreeCoinsProposal(this, appObj).suggestFreeCoins())
				purchaseManager.purchase(this, "coins1");
			return;
		}
		useHint();
		refresh();
	}

	/**
	 * Reveals the first word not found yet; with every word found, the next letter of the lost
	 * word.
	 */
	private void useHint() {
		for (PuzzleWord w : puzzle.getPuzzleWordList())
			if (!w.isFound()) {
				puzzle.foundWord(w);
				wordFound();
				return;
			}
		// Adds one hinted letter. typed is rebuilt from the hinted prefix, dropping the player's
		// own taps, then checked in case the word is now complete.
		lostHints++;
		clearTyped();
		checkLostWord();
	}

	private void refresh() {
		List<Integer> found = foundCells();
		List<Integer> selected = cells(wordBetween(swipeStart, swipeEnd));
		for (int i = 0; i < boardView.getChildCount(); i++)
			boardView.getChildAt(i).setBackgroundColor(found.contains(i) ? FOUND
					: typed.contains(i) ? TYPED : selected.contains(i) ? SELECTED : FREE);
		List<PuzzleWord> words = puzzle.getPuzzleWordList();
		for (int i = 0; i < words.size(); i++) {
			TextView tv = (TextView) wordsView.getChildAt(i);
			// Strike-through is set or cleared by bit mask, leaving the other paint flags as they
			// are.
			tv.setPaintFlags(words.get(i).isFound() ? tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG
					: tv.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
		}
		((TextView) findViewById(R.id.numFoundWords)).setText(puzzle.numOfFoundWords() + "/" + puzzle.getNumWords());
		((TextView) findViewById(R.id.helpCount)).setText("" + appObj.hintManager.getHelpCount());
		((TextView) findViewById(R.id.currentWord)).setText(typedWord());
		// The typed-word area is shown only in the lost-word stage.
		findViewById(R.id.currentWordArea).setVisibility(puzzle.solved() ? View.VISIBLE : View.GONE);
	}

	private void levelSolved() {
		finished = true;
		if (countDown != null)
			countDown.cancel();
		// Non-daily solves also pass the next puzzle's id, or null after the last puzzle.
		appObj.newLevelSolved = true;
		if (daily)
			appObj.dailyStatus.addSolvedPuzzle(puzzle.getId());
		else {
			List<Puzzle> puzzles = appObj.puzzleDb.getPuzzles();
			appObj.gameStatus.addSolvedPuzzle(puzzle.getId(),
					puzzleIndex + 1 < puzzles.size() ? puzzles.get(puzzleIndex + 1).getId() : null);
		}
		// the lost word's letters show one by one, then the share dialog
		ViewGroup lostWordView = (ViewGroup) findViewById(R.id.lostWordFind);
		// The letter views start invisible and are revealed one at a time by the show_up
		// animation.
		View[] letters = new View[puzzle.getLostWord().length()];
		for (int i = 0; i < letters.length; i++) {
			letters[i] = letterView(puzzle.getLostWord().charAt(i), lostWordView);
			letters[i].setVisibility(View.INVISIBLE);
			lostWordView.addView(letters[i]);
		}
		new SequentialAnimator(this, letters, new SequentialAnimator.Listener() {
			@Override
			public void onAnimationCompleted() {
				showShareDialog();
			}
		}).go(R.anim.show_up);
	}

	private void showShareDialog() {
		int level = puzzleIndex + 1;
		Post post = new Post(getString(R.string.app_name),
				"حللت " + (daily ? "لغز اليوم" : "المرحلة " + level) + " في لعبة كلمة السر، هل تستطيع حلها؟",
				APP_LINK);
		// The last argument is true only for numbered levels.
		new DialogShareResult(this, level, "أحسنت! كلمة السر: " + puzzle.getLostWord(), post, !daily).show();
	}

	/**
	 * Posts the story to the player's feed through the open Facebook session, asking for the
	 * publish permission first when it is missing.
	 */
	public void publishStory(String name) {
		if (FacebookUtils.needPublishPermission())
			FacebookUtils.requestPublishPermissions(this);
		Bundle params = new Bundle();
		params.putString("name", name);
		params.putString("link", APP_LINK);
		// Sends name and the store link to me/feed asynchronously, with no callback for the
		// result.
		new Request(Session.getActiveSession(), "me/feed", params, HttpMethod.POST, null).executeAsync();
	}

	/**
	 * AdFalcon's full-screen ad is tried only after a game that lasted a minute or more.
	 */
	static boolean adFalconTime() {
		// A game of 59 s gives false; one of 60 s gives true.
		return lastGameTime >= 60 * 1000;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only an unfinished timer resumes; after a solve or time-up it stays stopped.
		if (countDown != null && !finished)
			countDown.resume();
		// hints may have come from a video or the offer wall
		refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (countDown != null)
			countDown.pause();
		// Measured from onCreate to this pause, so earlier paused spans are included.
		lastGameTime = SystemClock.elapsedRealtime() - startTime;
		// The application object is told about the return only when the activity is really
		// closing.
		if (isFinishing())
			appObj.backFromGame = true;
	}

	@Override
	protected void onDestroy() {
		// Matches the connect() call in onCreate.
		purchaseManager.disconnect();
		super.onDestroy();
	}

	@Override
	public void setCurrentPuzzle(Puzzle p) {
		// The given puzzle is shown as it is, without a reset, with a fresh timer and cleared
		// taps.
		puzzle = p;
		showPuzzle();
	}

	@Override
	public Puzzle getCurrentPuzzle() {
		return puzzle;
	}

	@Override
	public void setSolution(Solver.Solution sol) {
		// Marks each solver word found without calling wordFound, so no tip is shown and no daily
		// save happens.
		for (PuzzleWord w : sol.getWords())
			puzzle.foundWord(w);
		refresh();
	}
}
