/*
 * Holds the puzzle for one RelativeDay. The constructor looks up a cached copy for the date
 * derived from localTime, and downloadPuzzle asks the PuzzleProvider for the date derived from
 * remoteTime, reporting to the listener. The caller stores any result with setDownloadedPuzzle,
 * which is what isDownloaded checks.
 */
package zozo.android.daily;

import android.content.Context;

import java.util.Date;

import zozo.android.lostword.model.boardbuilder.Puzzle;

public class DailyPuzzle {
	private final Context ctx;
	private final DailyUtils.RelativeDay day;
	private final PuzzleProvider puzzleProvider;
	private final PuzzleProvider.PuzzleProviderListener listener;
	Puzzle puzzle;
	Date localTime;

	public DailyPuzzle(DailyUtils.RelativeDay day, PuzzleProvider.PuzzleProviderListener listener, Context ctx,
			Date localTime) {
		this.day = day;
		this.ctx = ctx;
		this.listener = listener;
		this.localTime = localTime;
		puzzleProvider = new PuzzleProvider();
		// Read at construction, so puzzle is null when no cache file exists for that date.
		this.puzzle = readPuzzleFromFile();
	}

	public void downloadPuzzle(Date remoteTime) {
		puzzleProvider.getPuzzle(day.getUrl(remoteTime), listener, ctx);
	}
	
	public Puzzle getDownloadedPuzzle(){
		return puzzle;
	}

	private Puzzle readPuzzleFromFile() {
		return puzzleProvider.getDownloadedPuzzle(day.getUrl(localTime), ctx);
	}

	public String getRepresentiveName(Date remoteTime) {
		return day.getPresentiveName(remoteTime);
	}

	public String getFileName(Date remoteTime) {
		String url = day.getUrl(remoteTime);
		return url.substring(url.lastIndexOf("/") + 1);
	}

	public boolean isDownloaded() {
		return this.puzzle != null;
	}

	public void setDownloadedPuzzle(Puzzle puzzle) {
		this.puzzle = puzzle;
	}
}
