// Stand-in for the vendor's servers (api.appvendor.example, cdn.appvendor.example) on 127.0.0.1: checks
// the secret PIN and the feature-version login it was started with, and serves the files of a feed folder.
package com.norvario.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Binds an HTTP server to the loopback address on a free port and returns its base URL. A POST to
 * the PIN path compares the path segment with the pin it was given. A POST to the version path
 * compares the form's email and pass. A GET serves a file from the feed folder, and a path that
 * resolves outside that folder, or that is no regular file, gets 404. Every other method gets 405.
 */
public class VendorServer {
	private static final Pattern PIN_CHECK = Pattern.compile("/apps/pin/check/([^/]*)/secretPin");
	private final Path feedDir;
	private final String pin, email, pass;
	private HttpServer server;

	public VendorServer(File feedDir, String pin, String email, String pass) {
		this.feedDir = feedDir.toPath().toAbsolutePath().normalize();
		this.pin = pin;
		this.email = email;
		this.pass = pass;
	}

	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		if (server != null) server.stop(0);
		server = null;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
			String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
			Matcher pinCheck = PIN_CHECK.matcher(path);
			if (method.equals("POST") && pinCheck.matches())
				send(ex, 200, "text/plain", (pinCheck.group(1).equals(pin) ? "PIN verified" : "PIN incorrect").getBytes(UTF_8));
			else if (method.equals("POST") && path.equals("/apps/feature/version")) {
				Map<String, String> form = new HashMap<>();
				for (String pair : body.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
				}
				boolean ok = email.equals(form.get("email")) && pass.equals(form.get("pass"));
				send(ex, 200, "application/json", (ok ? "{\"status\":200}" : "{\"status\":401,\"error\":\"Invalid credentials\"}").getBytes(UTF_8));
			} else if (method.equals("GET")) {
				Path file = feedDir.resolve(path.replaceFirst("^/+", "")).normalize();
				if (file.startsWith(feedDir) && Files.isRegularFile(file)) {
					String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
					send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
				} else send(ex, 404, "text/plain", "Not found".getBytes(UTF_8));
			} else send(ex, 405, "text/plain", "Method not allowed".getBytes(UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		boolean text = type.startsWith("text/") || type.equals("application/json");
		ex.getResponseHeaders().set("Content-Type", text ? type + "; charset=utf-8" : type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		System.out.println(new VendorServer(new File(args[0]), args[1], args[2], args[3]).start());
	}
}
