// A stand-in for the app's catalogue server, for tests and the start: it answers api.php steps and
// serves images, the version file and the package file from a small data folder, on 127.0.0.1 only.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CatalogueServer {
	private final File dataDir;
	private HttpServer server;

	public CatalogueServer(File dataDir) {
		this.dataDir = dataDir;
	}

	/** Binds a free loopback port and returns the base URL, e.g. http://127.0.0.1:PORT. */
	public String start() {
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext("/api.php", this::api);
		server.createContext("/upload/product/", this::file);
		server.createContext("/download/", this::file);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** GET api.php?step=N: the data is dataDir/stepN.json, read on each request. */
	private void api(HttpExchange ex) throws IOException {
		String q = String.valueOf(ex.getRequestURI().getQuery());
		File f = new File(dataDir, q.replace("=", "") + ".json");// step=7 -> step7.json
		String body;
		if (q.matches("step=\\d+") && f.isFile()) {
			body = "{\"retcode\":1,\"message\":\"ok\",\"data\":"
					+ new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) + "}";
		} else {
			body = "{\"retcode\":0,\"message\":\"no such step\",\"data\":\"\"}";
		}
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		send(ex, 200, body.getBytes(StandardCharsets.UTF_8));
	}

	/** A file under dataDir at the request's path, or 404; paths leaving dataDir are refused. */
	private void file(HttpExchange ex) throws IOException {
		File f = new File(dataDir, ex.getRequestURI().getPath());
		String base = dataDir.getCanonicalPath() + File.separator;
		if (f.getCanonicalPath().startsWith(base) && f.isFile()) {
			send(ex, 200, Files.readAllBytes(f.toPath()));
		} else {
			send(ex, 404, new byte[0]);
		}
	}

	private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
