package zozo.android.common.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import zozo.android.lostword.ContainerUtils;

/**
 * Fetches the newest version code published for a package: the body of
 * versionPath + packageName + ".txt". The result is null when it cannot be had.
 */
public class VersionDownloader extends AsyncTask<Void, Void, String> {

	private final String packageName;

	public VersionDownloader(String packageName) {
		this.packageName = packageName;
	}

	@Override
	protected String doInBackground(Void... params) {
		String url = ContainerUtils.getString("versionPath",
				"http://version.example/versions/") + packageName + ".txt";
		try {
			return new Communicator().execute(url);
		} catch (IOException e) {
			Log.i("VersionDownloader", "failed: " + e.getMessage());
			return null;
		}
	}

}
