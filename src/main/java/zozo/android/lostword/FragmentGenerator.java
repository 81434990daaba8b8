/*
 * Puzzle authoring screen. Three spinners choose a word group, row count and column count.
 * Generate builds a puzzle in a Generator task, hands it to the listener and shows a quality
 * summary; solve runs Solver on the listener's current puzzle and passes the solution back; export
 * shows the summary, marks the puzzle unsolved and hands it to Exporter. The listener holds the
 * current puzzle shared by all three actions, so setListener must be called before any button is
 * pressed.
 */
package zozo.android.lostword;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import zozo.android.lostword.model.Solver;
import zozo.android.lostword.model.boardbuilder.Exporter;
import zozo.android.lostword.model.boardbuilder.Generator;
import zozo.android.lostword.model.boardbuilder.Puzzle;
import zozo.android.lostword.model.boardbuilder.PuzzleWord;
import zozo.android.lostword.model.boardbuilder.WordList;

public class FragmentGenerator extends Fragment implements View.OnClickListener {
	private static final String TAG = "FragmentGenerator";
	private View myView;
	GeneratorInterface listener;
	Spinner wordsSpinner;
	Spinner rowsSpinner;
	Spinner colsSpinner;
	
	/**
	 * Implemented by the host, which owns the current puzzle and displays solutions.
	 */
	public interface GeneratorInterface {
		public void setCurrentPuzzle(Puzzle p);

		public Puzzle getCurrentPuzzle();

		public void setSolution(Solver.Solution sol);
	}

	public void setListener(GeneratorInterface listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		myView = inflater.inflate(R.layout.fragment_generator, container, false);
		initSpinner();
		myView.findViewById(R.id.genButton).setOnClickListener(this);
		myView.findViewById(R.id.solveButton).setOnClickListener(this);
		myView.findViewById(R.id.expButton).setOnClickListener(this);

		return myView;
	}

	
	private void onSolveClicked(View v) {
		Log.i("Solver", "Solve clicked");
		Solver solver = new Solver(listener.getCurrentPuzzle());
		Solver.Solution sol = solver.solve();
		// A validation failure is only shown as a toast; the solution is still passed to the
		// listener.
		try {
			solver.validatePuzzle(sol.getWords());
		} catch (Exception e) {
			Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}
		listener.setSolution(sol);
	}

	private void onGenerateClicked(View v) {
		Log.i(TAG, "onGenerateClicked clicked" + wordsSpinner.getSelectedItemPosition());
		final int level = wordsSpinner.getSelectedItemPosition();
		final WordList.PuzzleGenData genData = WordList.getPuzzleGenData(level);
		// Spinner items are Integers, so their text parses back to the chosen number.
		genData.rows = Integer.parseInt(rowsSpinner.getSelectedItem().toString());
		genData.cols = Integer.parseInt(colsSpinner.getSelectedItem().toString());
		new Generator() {
			// Runs once generation finishes; the quality text uses a fresh lookup of the same
			// level's word list.
			protected void onPostExecute(Puzzle result) {
				listener.setCurrentPuzzle(result);
				((TextView) (myView.findViewById(R.id.quality))).setText( getPuzzleQuality(WordList.getPuzzleGenData(level), result)); 
			};

		}.execute(genData);
	}

	private String getPuzzleQuality(WordList.PuzzleGenData puzzleGenData, Puzzle result) {
		// Summary pieces: words compares puzzle words + 1 to list size + 1, e.g. 7 of 9 gives
		// "8:10"; letters compares total word and lost-word length to the grid area, e.g. 38 in a
		// 7x8 grid gives "38:56". Every list word not in the puzzle is prefixed with " -  ",
		// giving e.g. "7x8-8:10-38:56\n" when none are missing.
		String words = (result.getNumWords()+1) + ":" + (puzzleGenData.wordList.size()+1);
		int len = 0;
		for (PuzzleWord w :result.getPuzzleWordList()){
			len += w.length();
		}
		len += result.getLostWord().length();
		String letters = len + ":" + (result.getMatrixHeight()*result.getMatrixWidth());
		String dimes = result.getMatrixHeight() + "x"+ result .getMatrixWidth();
		String missingWords = "";
		for (String w : puzzleGenData.wordList){
			if (!result.contains(w)){
				missingWords += w + " -  ";
			}
		}
 		
		return missingWords +dimes + "-" + words + "-" + letters +"\n";
	}

	private void onExportClicked(View v) {
		Log.i(TAG, "onExportClicked clicked");
		final int level = wordsSpinner.getSelectedItemPosition();
		WordList.PuzzleGenData genData = WordList.getPuzzleGenData(level);
		String puzzleDesc = getPuzzleQuality(genData, listener.getCurrentPuzzle()); 
		Toast.makeText(getActivity(), puzzleDesc, Toast.LENGTH_LONG).show();
		// The summary is built before the puzzle's solved state is cleared and exported.
		listener.getCurrentPuzzle().markUnsolved();
		Exporter.export(getActivity().getApplicationContext(), listener.getCurrentPuzzle(), puzzleDesc);
	}

	private void initSpinner() {
		List<String> list = buildWordListSpinner();
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, list);
		wordsSpinner = (Spinner) myView.findViewById(R.id.spinner1);
		wordsSpinner.setAdapter(spinnerArrayAdapter);
		
		rowsSpinner = (Spinner) myView.findViewById(R.id.rowsSpin);
		colsSpinner = (Spinner) myView.findViewById(R.id.colsSpin);

		// Both spinners share one adapter; position 0, value 10, is the default selection.
		Integer[] items = { 10, 4, 5, 7, 8, 9 , 0, 11, 12};
		ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(
				getActivity(),
				android.R.layout.simple_spinner_item, items);
		rowsSpinner.setAdapter(adapter);
		colsSpinner.setAdapter(adapter);

	}

	private List<String> buildWordListSpinner() {
		List<String> list = new ArrayList<String>();
		// Spinner position i matches word-list index i, which generate and export read back
		// through getSelectedItemPosition.
		for (int i = 0; i < WordList.size(); i++) {
			list.add(WordList.getPuzzleGenData(i).groupDesc);
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.genButton:
			onGenerateClicked(v);
			break;
		case R.id.solveButton:
			onSolveClicked(v);
			break;
			
		case R.id.expButton:
			onExportClicked(v);
			break;
		default:
			break;
		}

	}
}
