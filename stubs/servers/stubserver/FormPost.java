/*
 * Part of the stand-in servers (ActivationServer, GamepadVendorServer): each takes a form POST and
 * answers with JSON that it computes from the form.
 */
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpHandler;

final class FormPost {

	interface Answer {
		String to(Map<String, String> form);
	}

	/** Answers each form POST with the JSON that answer gives; other methods get 405. */
	static HttpHandler handler(final Answer answer) {
		return exchange -> {
			try {
				if (!"POST".equals(exchange.getRequestMethod())) {
					exchange.sendResponseHeaders(405, -1);
					return;
				}
				byte[] body = answer.to(parseForm(exchange.getRequestBody())).getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			} finally {
				exchange.close();
			}
		};
	}

	private static Map<String, String> parseForm(InputStream in) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String val = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(val, "UTF-8"));
		}
		return form;
	}
}
