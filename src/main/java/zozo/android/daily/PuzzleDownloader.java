/*
 * Background task that fetches the text at the first URL passed to execute, decodes it, parses it
 * as puzzle JSON and wraps it in a LostWordPuzzle. Any of the exceptions caught here yields null,
 * which the caller's onPostExecute treats as a failed download.
 */
package zozo.android.daily;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import zozo.android.common.utils.Communicator;
import zozo.android.lostword.model.boardbuilder.LostWordPuzzle;
import zozo.android.lostword.model.boardbuilder.Puzzle;
import zozo.android.lostword.model.boardbuilder.PuzzleData;
import zozo.android.util.Base64DecoderException;

public class PuzzleDownloader extends AsyncTask<String, Integer, Puzzle> {

	private static final String TAG = "Downloader";

	@Override
	protected Puzzle doInBackground(String... params) {
		Communicator c = new Communicator();
		Puzzle result = null;
		try {
			String url = params[0];
			Log.i(TAG, "Downloading from: " + url);
			String res = c.execute(url);
			result = new LostWordPuzzle(PuzzleData.fromJson(Decoder.decode(res)));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Base64DecoderException e) {
			e.printStackTrace();
		} catch (StringIndexOutOfBoundsException e) {
		} catch (NullPointerException e) {
		}
		// Null unless the fetch, decode and parse all succeeded.
		return result;
	}
}
