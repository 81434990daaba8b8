/*
 * Supplies a puzzle for a URL, using the file named after the URL's last path segment as a cache.
 * getPuzzle hands a cached copy straight to the listener; otherwise it starts a PuzzleDownloader
 * and, when that finishes, reports success or failure and writes a successful result to the file.
 * getDownloadedPuzzle and isDownloaded only check the cache.
 */
package zozo.android.daily;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

import zozo.android.lostword.model.boardbuilder.Puzzle;

/**
 * Keeps per-request state in fields, and onPostExecute reads the listener and context from them
 * when the download finishes, so they must not change while a fetch is running. The cache file
 * name is kept per fetch.
 */
public class PuzzleProvider {

	private static final String TAG = "PuzzleProvider";
	private PuzzleProviderListener listener;
	Puzzle storedPuzzle;
	private String storedPuzzleFile;
	private String url;
	private Context ctx;

	public void getPuzzle(String url, PuzzleProviderListener listener, Context ctx) {
		this.listener = listener;
		this.ctx = ctx;
		this.url = url;
		storedPuzzleFile = fileName(this.url);
		// With a cache file, the listener is called synchronously before getPuzzle returns;
		// otherwise it is called later on the main thread from onPostExecute.
		storedPuzzle = Puzzle.loadFromFile(ctx, storedPuzzleFile);
		if (storedPuzzle == null) {
			Log.i(TAG, "no puzzle file stored.");
			fetchPuzzle();
		} else providePuzzle(storedPuzzle);
	}
	
	
	public Puzzle getDownloadedPuzzle(String url, Context ctx) {
		this.storedPuzzleFile = fileName(url);
		storedPuzzle = Puzzle.loadFromFile(ctx, storedPuzzleFile);
		Log.i(TAG,"loading file:"+storedPuzzleFile + (storedPuzzle!=null?" found" : " not found"));
		return storedPuzzle;
	}
	
	public static boolean isDownloaded(String url, Context ctx){
		try {
			// Opening and closing only checks that the file exists; the content is neither read
			// nor validated.
			ctx.openFileInput(fileName(url)).close();
		} catch (IOException e) {
			return false;
		}
		return true;
	}
	
	private static String fileName(String url) {
		// Text after the last slash; a URL with no slash is used whole.
		return url.substring(url.lastIndexOf("/") + 1);
	}	

	private void providePuzzle(Puzzle puzzle) {
		Log.i(TAG, "providing puzzle");
		listener.onPuzzleSuccess(puzzle);
	}

	private void fetchPuzzle() {
		Log.i(TAG, "fetching puzzle from server: " + url);
		final String puzzleFile = storedPuzzleFile;
		new PuzzleDownloader() {
			@Override
			protected void onPostExecute(Puzzle downloadedPuzzle) {
				if (downloadedPuzzle == null) {
					listener.onPuzzleFailure("fail to download");
				} else {
					// The listener receives the puzzle before it is written, so the cache file may
					// not exist yet while the callback runs.
					providePuzzle(downloadedPuzzle);
					Puzzle.saveToFile(downloadedPuzzle, ctx, puzzleFile);
				}
			}
		}.execute(url);
	}

	public static interface PuzzleProviderListener {
		public void onPuzzleSuccess(Puzzle puzzle);

		public void onPuzzleFailure(String errorMessage);
	}
}
