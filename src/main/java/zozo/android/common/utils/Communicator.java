package zozo.android.common.utils;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Plain HTTP GET; called off the UI thread.
 */
public class Communicator {
	private final OkHttpClient client = new OkHttpClient();

	/**
	 * @return the answer's body
	 * @throws IOException when the call fails or the answer is not 2xx
	 */
	public String execute(String url) throws IOException {
		Request request = new Request.Builder().url(url).build();
		Response response = client.newCall(request).execute();
		if (!response.isSuccessful()) {
			response.body().close();
			throw new IOException("Unexpected answer " + response.code() + " from " + url);
		}
		return response.body().string();
	}
}
