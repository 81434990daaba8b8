/*
 * Sends a text through ContentUploader to StandInServer, which writes received posts under a
 * temporary root, and checks that exactly one file holds the same UTF-8 text.
 */
package zozo.android.common.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ContentUploaderTest {

	@Test
	public void sendPostsToItsBucket() throws Exception {
		File root = Files.createTempDirectory("upload").toFile();
		StandInServer server = StandInServer.startAsProxy(root);
		try {
			new ContentUploader().folder("words").send("كلمة السر");
			File bucket = new File(root, "crowdcontent/words");
			// Polls up to 100 times at 50 ms, about five seconds, because the file may appear
			// after send returns; list() gives null while the folder does not exist yet.
			for (int i = 0; i < 100 && (bucket.list() == null || bucket.list().length == 0); i++)
				Thread.sleep(50);
			File[] files = bucket.listFiles();
			assertEquals(1, files.length);
			assertEquals("كلمة السر", new String(Files.readAllBytes(files[0].toPath()), "UTF-8"));
		} finally {
			server.stop();
		}
	}
}
