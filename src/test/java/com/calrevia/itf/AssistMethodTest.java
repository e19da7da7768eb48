/*
 * Starts an HttpServer on a free loopback port for each test and checks AssistMethod against it:
 * storage round trips, an asynchronous GET whose callback gets a code and body, and a multi-thread
 * download whose Range requests are recorded. setUp fills the 100003-byte file from a fixed seed,
 * so its content is identical on every run, and tearDown stops the server. Asynchronous results
 * are awaited with CountDownLatch timeouts, so a missing callback fails the test instead of
 * hanging it.
 */
package com.calrevia.itf;

import static org.junit.Assert.*;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AssistMethod's storage, HTTP GET and multi-thread download helpers, against a local server. */
@RunWith(RobolectricTestRunner.class)
public class AssistMethodTest {

	/**
	 * 100003 is not a multiple of 4, so with four threads the first three ranges get 25000 bytes
	 * each and the last covers 75000 to 100002, that is 25003 bytes.
	 */
	private final byte[] file = new byte[100003];
	/**
	 * Synchronized because it is filled on server threads and read by the test thread.
	 */
	private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
	private HttpServer server;
	private String base;
	private Context ctx;

	@Before
	public void setUp() throws IOException {
		ctx = RuntimeEnvironment.getApplication();
		new Random(7).nextBytes(file);
		// Port 0 asks for any free port; the real one is read back into base after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/hello", ex -> send(ex, 200, "hello from the server".getBytes()));
		// Serves the file, or the one byte range a request names, as a 206.
		server.createContext("/file.bin", ex -> {
			String range = ex.getRequestHeaders().getFirst("Range");
			// A request without Range gets the whole file with status 200.
			if (range == null) {
				send(ex, 200, file);
				return;
			}
			ranges.add(range);
			// Only the form bytes=start-end is expected; the end is inclusive, so copyOfRange goes
			// to end + 1, and bytes=0-24999 returns 25000 bytes.
			Matcher m = Pattern.compile("bytes=(\\d+)-(\\d+)").matcher(range);
			m.matches();
			int start = Integer.parseInt(m.group(1)), end = Integer.parseInt(m.group(2));
			ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + file.length);
			send(ex, 206, Arrays.copyOfRange(file, start, end + 1));
		});
		// The root context catches every path not matched above, so /missing.bin gets a 404.
		server.createContext("/", ex -> send(ex, 404, "no such file".getBytes()));
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		// The length is sent before the body, so the client gets a fixed-length response.
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	@Test
	public void storageGivesBackWhatWasWrittenAndEmptyForAMissingFile() {
		AssistMethod.StorageWrite(ctx, "save.txt", "level 3 | sword+2");
		assertEquals("level 3 | sword+2", AssistMethod.StorageRead(ctx, "save.txt"));
		// A second write replaces the content rather than appending to it.
		AssistMethod.StorageWrite(ctx, "save.txt", "level 4");
		assertEquals("level 4", AssistMethod.StorageRead(ctx, "save.txt"));
		assertEquals("", AssistMethod.StorageRead(ctx, "never-written.txt"));
	}

	@Test
	public void httpGetHandsTheBodyToTheCallback() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		final AtomicReference<String> body = new AtomicReference<String>();
		AssistMethod.HttpGetRequest(base + "/hello", 5000, (code, detail) -> {
			body.set(code + " " + detail);
			done.countDown();
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// On success the callback gets 0 as its code, not the HTTP status 200.
		assertEquals("0 hello from the server", body.get());
	}

	/** Keeps what a download reports. */
	private static class Listener implements IDownloadProgressListener {
		final CountDownLatch end = new CountDownLatch(1);
		final List<Long> progress = Collections.synchronizedList(new ArrayList<Long>());
		/**
		 * Volatile because the callbacks run on the download's threads and the test reads the
		 * fields after the latch.
		 */
		volatile String finished, failed;
		volatile long total;

		public void onProgress(long downloadedBytes, long totalBytes) {
			total = totalBytes;
			progress.add(downloadedBytes);
		}

		/**
		 * Either onFinished or onFailed releases the latch, so one download ends the wait exactly
		 * once.
		 */
		public void onFinished(String savePath) {
			finished = savePath;
			end.countDown();
		}

		public void onFailed(String fileUri, String reason) {
			failed = fileUri + " " + reason;
			end.countDown();
		}
	}

	@Test
	public void multiThreadDownloadFetchesEachRangeIntoTheSaveFile() throws Exception {
		File save = new File(ctx.getFilesDir(), "file.bin");
		Listener listener = new Listener();
		AssistMethod.MutiThreadDownloadFile(ctx, base + "/file.bin", save.getPath(), 4, listener);
		assertTrue(listener.end.await(20, TimeUnit.SECONDS));
		assertNull(listener.failed);
		assertEquals(save.getPath(), listener.finished);
		assertArrayEquals(file, Files.readAllBytes(save.toPath()));
		Collections.sort(ranges);
		// Sorted because the threads request in any order; four threads over 100003 bytes give
		// exactly these four ranges.
		assertEquals(Arrays.asList("bytes=0-24999", "bytes=25000-49999", "bytes=50000-74999",
				"bytes=75000-100002"), ranges);
		assertEquals(100003, listener.total);
		// Progress reports can arrive out of order, so only the largest value is checked, and it
		// must equal the full size.
		assertEquals(Long.valueOf(100003), Collections.max(listener.progress));
	}

	@Test
	public void downloadOfAMissingFileReportsAFailure() throws Exception {
		Listener listener = new Listener();
		String uri = base + "/missing.bin";
		AssistMethod.MutiThreadDownloadFile(ctx, uri, new File(ctx.getFilesDir(), "m.bin").getPath(), 3, listener);
		assertTrue(listener.end.await(20, TimeUnit.SECONDS));
		assertNull(listener.finished);
		// The failure reason is the exception's text, here an IOException carrying the HTTP
		// status.
		assertEquals(uri + " java.io.IOException: HTTP 404", listener.failed);
	}
}
