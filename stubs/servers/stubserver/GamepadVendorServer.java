/*
 * Stand-in for a gamepad vendor's client API (https://client.gamepad-vendor.example/clientapi/),
 * which com.xj.gamesir.sdk.InputInterceptor asks. It listens with TLS on 127.0.0.1:443, using the
 * key store the JVM trusts (javax.net.ssl.trustStore / trustStorePassword); the hosts file setting
 * points the host name at this machine. Each form POST is answered by its "action":
 *   connectmodel: status 1, forbidden (the support mode it is set to), connect (the connection
 *        models it is set to recommend, e.g. "hid") and gamesirList (the pads it is given, each
 *        with driveName, keyName, vid, pid).
 *   collect_joystick_active_sdk: status 1; the reported fields are kept for the tests to read.
 *   anything else: status 0.
 * Every request's fields are kept per action.
 */
package stubserver;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class GamepadVendorServer {

	public static final int PORT = 443;

	private int mForbidden = 2;
	private final List<String> mConnect = new ArrayList<String>();
	private final JSONArray mGamesirList = new JSONArray();
	private final Map<String, List<Map<String, String>>> mRequests = new HashMap<String, List<Map<String, String>>>();
	private HttpsServer mServer;

	/** The support mode connectmodel answers as forbidden (0 every device, 1 none, 2 the vendor's pads). */
	public synchronized void setForbidden(int forbidden) {
		mForbidden = forbidden;
	}

	/** The connection models connectmodel recommends ("hid", "spp", ...). */
	public synchronized void setConnect(String... models) {
		mConnect.clear();
		for (String model : models) {
			mConnect.add(model);
		}
	}

	public synchronized void addGamesir(String driveName, String keyName, String vid, String pid) {
		try {
			mGamesirList.put(new JSONObject().put("driveName", driveName).put("keyName", keyName).put("vid", vid).put("pid", pid));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The fields of each request made with this action so far, oldest first. */
	public synchronized List<Map<String, String>> requests(String action) {
		List<Map<String, String>> list = mRequests.get(action);
		return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(list);
	}

	/** Waits up to millis for the count-th request with this action; null when it does not come. */
	public synchronized Map<String, String> awaitRequest(String action, int count, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		List<Map<String, String>> list;
		while ((list = mRequests.get(action)) == null || list.size() < count) {
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				return null;
			}
			wait(left);
		}
		return list.get(count - 1);
	}

	/** Binds 127.0.0.1:443, waiting a while if another test run still holds the port. */
	public void start() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		long end = System.currentTimeMillis() + 30000;
		while (true) {
			try {
				mServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
				break;
			} catch (BindException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				Thread.sleep(500);
			}
		}
		mServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
		mServer.createContext("/clientapi/", FormPost.handler(this::answer));
		mServer.start();
	}

	public void stop() {
		if (mServer != null) {
			mServer.stop(0);
			mServer = null;
		}
	}

	private synchronized String answer(Map<String, String> form) {
		String action = form.get("action");
		List<Map<String, String>> list = mRequests.get(action);
		if (list == null) {
			list = new ArrayList<Map<String, String>>();
			mRequests.put(action, list);
		}
		list.add(form);
		notifyAll();
		try {
			JSONObject answer = new JSONObject();
			if ("connectmodel".equals(action)) {
				answer.put("status", 1);
				answer.put("forbidden", mForbidden);
				answer.put("connect", new JSONArray(mConnect));
				answer.put("gamesirList", new JSONArray(mGamesirList.toString()));
			} else if ("collect_joystick_active_sdk".equals(action)) {
				answer.put("status", 1);
			} else {
				answer.put("status", 0);
			}
			return answer.toString();
		} catch (JSONException e) {
			return "{\"status\":0}";
		}
	}
}
