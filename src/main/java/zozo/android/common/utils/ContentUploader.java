/*
 * Uploads a string as a text file over HTTP POST into a folder chosen per instance. folder() and
 * mimeType() return the instance so they can be chained before send(). send() builds a UTF-8 body
 * and a path from the folder and a timestamped, randomized file name. It then sends the request
 * asynchronously and only logs the result.
 */
package zozo.android.common.utils;

import android.util.Log;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class ContentUploader {

	private String bucket = "default-alrazy";
	private String mimeType = "text/plain";
	private static Random rand = new Random();

	
	public ContentUploader folder(String bucketName){
		bucket = bucketName;
		return this;
	}
	
	public ContentUploader mimeType(String mime) {
		mimeType = mime;
		return this;
	}
	
	public void send(String content) {
        final MediaType TEXT
        	= MediaType.parse(mimeType+"; charset=utf-8");
        
		OkHttpClient client = new OkHttpClient();
		RequestBody body = RequestBody.create(TEXT, content);
		Request request = new Request.Builder()
			.url(getUrl())
			.post(body)
			.build();
		
		// enqueue returns at once; both callbacks run later on OkHttp's worker thread, and neither
		// passes anything back to the caller.
		client.newCall(request).enqueue(new Callback() {
			
			@Override public void onResponse(Response response) throws IOException {
                Log.i("content", response.body().string());
			}
			@Override public void onFailure(Request request, IOException error) {
                Log.i("content", "" + error.getMessage());
			}
		});
	}
	
	
	
    // upload target for the given bucket
	private String getUrl() {
		return "http://content-upload.example/crowdcontent/" +
				bucket + "/" + getFileName();
	}
	
	// timestamped file name with a random suffix
	private String getFileName() {
		// hh is the 12-hour clock with no AM/PM marker, so names taken twelve hours apart, or
		// within the same second, differ only by the random suffix.
		SimpleDateFormat sdf
			= new SimpleDateFormat("yyyy-MM-dd__hh-mm-ss");
		
		return sdf.format(new Date()) +
				"_" + randInt(10000, 99999) +".txt";
	}

	 public static int randInt(int min, int max) {
		 
		    // Inclusive on both ends: for 10000..99999, nextInt(90000) yields 0..89999, shifted to
		    // 10000..99999.
		    return rand.nextInt((max - min) + 1) + min;
		}
	
}
