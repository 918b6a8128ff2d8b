/*
 * Sends GET and form-encoded POST requests, each on a new background thread, and hands the body or
 * an error message to a ReturnDelegate on the main thread. POST builds the body and both verbs go
 * through request, which opens the connection at the address resolve returns, rejects status codes
 * of 400 and above, and reads the whole response as UTF-8.
 */
package com.norvario.core.base.coordinators;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.norvario.core.transactions.ReturnDelegate;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * HTTP requests off the main thread, answered on the main thread. When the system property
 * norvario.vendor.url is set, requests for the vendor's hosts go to that base URL instead.
 */
public class APICoordinator {

	private static final String[] VENDOR_HOSTS = {"https://api.appvendor.example", "https://cdn.appvendor.example"};

	private final Handler main = new Handler(Looper.getMainLooper());

	@SafeVarargs
	public final void POST(String url, String path, ReturnDelegate<String> delegate, Pair<String, String>... form) {

		StringBuilder body = new StringBuilder();

		// Each pair becomes key=value with both sides URL-encoded, and pairs are joined by '&':
		// ("q", "a b") and ("n", "1") give "q=a+b&n=1".
		try {
			for (Pair<String, String> p : form) {
				if (body.length() > 0) body.append('&');
				body.append(URLEncoder.encode(p.first, "UTF-8")).append('=').append(URLEncoder.encode(p.second, "UTF-8"));
			}
		} catch (Exception e) {
			// An encoding failure is reported at once on the caller's thread, and no request is
			// sent.
			delegate.error(e.toString());
			return;
		}

		// The path is appended as given, with no separator added.
		request(url + path, body.toString(), delegate);

	}

	public void GET(String url, ReturnDelegate<String> delegate) {
		request(url, null, delegate);
	}

	private void request(String url, String body, ReturnDelegate<String> delegate) {

		new Thread(() -> {

			try {

				HttpURLConnection connection = (HttpURLConnection) new URL(resolve(url)).openConnection();

				// Writing a body turns the request into a POST; with a null body it stays a GET.
				if (body != null) {
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					try (OutputStream out = connection.getOutputStream()) {
						out.write(body.getBytes(StandardCharsets.UTF_8));
					}
				}

				int code = connection.getResponseCode();

				// A 404, say, becomes "HTTP 404 for " plus the address as passed in, before
				// resolve, and goes to error.
				if (code >= 400) throw new Exception("HTTP " + code + " for " + url);

				ByteArrayOutputStream bytes = new ByteArrayOutputStream();

				try (InputStream in = connection.getInputStream()) {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
				}

				String answer = bytes.toString("UTF-8");
				main.post(() -> delegate.receive(answer));

			} catch (Exception e) {
				// String.valueOf turns an exception without a message into the text "null".
				main.post(() -> delegate.error(String.valueOf(e.getMessage())));
			}

		}).start();

	}

	private static String resolve(String url) {

		String base = System.getProperty("norvario.vendor.url");

		if (base != null && url != null) {
			for (String host : VENDOR_HOSTS) {
				// Only the leading host is swapped: a vendor host followed by "/feed" becomes base
				// + "/feed"; other addresses pass through unchanged.
				if (url.startsWith(host)) return base + url.substring(host.length());
			}
		}

		return url;

	}
}
