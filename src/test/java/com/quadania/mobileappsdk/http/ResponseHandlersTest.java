/*
 * Drives both response handler kinds against a local HTTP server whose routes return chosen
 * statuses, content types and bodies, and checks which callback each answer reaches. Every
 * callback appends one string to a shared event list. post sends a form, pumps the Robolectric
 * main looper until a new event appears and returns it. The string holds the callback, the status
 * (or io for a connection error) and the content, so each assertion pins down how one kind of
 * response is routed.
 */
package com.quadania.mobileappsdk.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class ResponseHandlersTest {
	/**
	 * Both handler kinds fill this list in callback order, and post reads only the entry its own
	 * request added.
	 */
	private final List<String> events = new ArrayList<String>();
	private HttpServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Port 0 lets the system pick a free port, which post reads back from the server address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// path: status, content type, body (null: none)
		String[][] routes = { { "/json", "200", "application/json", "{\"a\":1}" },
				{ "/html", "200", "text/html", "<html></html>" },
				{ "/down", "503", "application/json", "{\"detail\":\"down\"}" },
				{ "/bad", "400", "application/json", "{\"detail\":\"bad key\"}" },
				{ "/none", "204", "application/json", null }, { "/bare", "204", null, null },
				{ "/empty", "200", "application/json", "" } };
		for (final String[] r : routes) {
			server.createContext(r[0], exchange -> {
				exchange.getRequestBody().readAllBytes();
				if (r[2] != null)
					exchange.getResponseHeaders().set("Content-Type", r[2]);
				byte[] body = r[3] == null ? new byte[0] : r[3].getBytes(StandardCharsets.UTF_8);
				// For HttpServer a length of -1 means no body at all, so null and empty bodies
				// send no content; the 204 routes and the empty 200 route are built this way.
				exchange.sendResponseHeaders(Integer.parseInt(r[1]), body.length == 0 ? -1 : body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			});
		}
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void jsonBodyReachesHandleHttpResponse() {
		assertEquals("json:{\"a\":1}", post("/json", newHandler()));
		assertEquals("json:{\"a\":1}", post("/json", retryHandler()));
	}

	@Test
	public void wrongContentTypeAndServerErrorsAreNetErrors() {
		// A 200 with an HTML type counts as a failure with status 200 and a fixed message, and
		// that message is also toasted.
		assertEquals("failure:200:DNS指向错误", post("/html", newHandler()));
		assertEquals("DNS指向错误", ShadowToast.getTextOfLatestToast());
		// A 503 goes to onFailure with the raw body as content.
		assertEquals("failure:503:{\"detail\":\"down\"}", post("/down", retryHandler()));
	}

	@Test
	public void clientErrorShowsTheDetailAndNoServerSaysSo() {
		assertEquals("failure:400:{\"detail\":\"bad key\"}", post("/bad", newHandler()));
		assertEquals("bad key", ShadowToast.getTextOfLatestToast());

		// With the server stopped the connection fails, so the error is no HttpResponseException
		// and the event reads io with null content.
		server.stop(0);
		assertEquals("failure:io:null", post("/json", newHandler()));
		assertEquals("连接异常", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noContentAndEmptyBodyReachSuccessErrorCallback() {
		// A 204, with or without a content type, reaches onSuccessErrorCallback with null content,
		// while a 200 with no body reaches it with an empty string.
		assertEquals("error:204:null", post("/none", retryHandler()));
		assertEquals("error:204:null", post("/bare", retryHandler()));
		assertEquals("error:204:null", post("/bare", newHandler()));
		assertEquals("error:200:", post("/empty", newHandler()));
	}

	/** Posts one form and runs the main looper until the handler has answered. */
	private String post(String path, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("game_id", "1");
		// Only events added after this size count as this request's answer.
		int before = events.size();
		new AsyncHttpClient().post("http://127.0.0.1:" + server.getAddress().getPort() + path, params, handler);
		long deadline = System.currentTimeMillis() + 10000;
		// The handler's callbacks are delivered through the main looper, so it is idled in a loop
		// with short sleeps for up to ten seconds.
		while (events.size() == before && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Exactly one new event is required, so a timeout or a double callback fails the test.
		assertEquals(before + 1, events.size());
		return events.get(before);
	}

	private void failure(Throwable error, String content) {
		// The status comes from HttpResponseException; any other throwable, such as a refused
		// connection, is labelled io.
		String status = error instanceof HttpResponseException
				? String.valueOf(((HttpResponseException) error).getStatusCode()) : "io";
		events.add("failure:" + status + ":" + content);
	}

	private ZTNewAsyncHttpResponseHandler newHandler() {
		return new ZTNewAsyncHttpResponseHandler(activity) {
			@Override
			public void handleHttpResponse(JSONObject json) {
				events.add("json:" + json);
			}

			@Override
			public void onSuccessErrorCallback(int statusCode, String content) {
				events.add("error:" + statusCode + ":" + content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// The base handling runs first; every toast check in these tests follows a request
				// sent with this handler.
				super.onFailure(error, content);
				failure(error, content);
			}
		};
	}

	private ZTRetryAsyncHttpResponseHandler retryHandler() {
		return new ZTRetryAsyncHttpResponseHandler(activity) {
			@Override
			public void handleHttpResponse(JSONObject json) {
				events.add("json:" + json);
			}

			@Override
			public void onSuccessErrorCallback(int statusCode, String content) {
				events.add("error:" + statusCode + ":" + content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				failure(error, content);
			}
		};
	}
}
