package zozo.android.lostword.model.boardbuilder;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a puzzle's JSON, then its description on the next line, to the file "<id>.json" in the
 * app's files folder. PuzzleData.fromJson reads the file back: what follows the JSON is skipped.
 */
public class Exporter {
	private static final String TAG = "Exporter";

	public static void export(Context ctx, Puzzle puzzle, String desc) {
		String fn = puzzle.getId() + ".json";
		FileOutputStream fos = null;
		try {
			fos = ctx.openFileOutput(fn, Context.MODE_PRIVATE);
			fos.write((puzzle.getPuzzleData().toJson() + "\n" + desc).getBytes("UTF-8"));
			fos.close();
			Log.i(TAG, "exported " + ctx.getFileStreamPath(fn));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try { if (fos != null) fos.close(); } catch (IOException e) { }
		}
	}
}
