/*
 * Stand-in server: takes the place of the app's web servers (daily puzzles, house banners,
 * version checks, content upload) on this machine. The app reaches it through the JVM's
 * standard proxy setting (http.proxyHost/http.proxyPort), so it sees each request's path.
 * GET answers the file under that path in the folder it serves, 404 when there is none;
 * POST saves the body under that path. Every answer carries a Date header.
 * Run: java -cp ... standin.StandInServer FOLDER [PORT]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class StandInServer {
	private final File root;
	private HttpServer server;

	public StandInServer(File root) {
		this.root = root;
	}

	/** Starts on the given port (0: a free one) of the loopback address; returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Starts on a free port and points the JVM's http proxy setting at it. */
	public static StandInServer startAsProxy(File root) throws IOException {
		StandInServer s = new StandInServer(root);
		int port = s.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return s;
	}

	private void handle(HttpExchange ex) throws IOException {
		SimpleDateFormat fmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
		fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		ex.getResponseHeaders().set("Date", fmt.format(new Date()));
		File f = new File(root, ex.getRequestURI().getPath());
		InputStream in = ex.getRequestBody();
		if (!f.getCanonicalPath().startsWith(root.getCanonicalPath())) {
			ex.sendResponseHeaders(403, -1);
		} else if (ex.getRequestMethod().equals("POST") || ex.getRequestMethod().equals("PUT")) {
			f.getParentFile().mkdirs();
			Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
			ex.sendResponseHeaders(200, -1);
		} else if (f.isFile()) {
			byte[] body = Files.readAllBytes(f.toPath());
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		} else {
			ex.sendResponseHeaders(404, -1);
		}
		ex.close();
	}

	public static void main(String[] args) throws IOException {
		StandInServer s = new StandInServer(new File(args[0]));
		int port = s.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("stand-in server on 127.0.0.1:" + port + " serving " + args[0]);
	}
}
