/*
 * Stand-in for a game's CD-key activation server (http://plugin.sdkvendor.example/game-cdkey/...),
 * which the activation plug-in com.valrovo.QuadaNiaActive asks. It listens on 127.0.0.1:80; the
 * hosts file setting points the host name at this machine. It keeps its CD keys and the accounts
 * that must be activated in memory and computes each answer from the request:
 *   POST /game-cdkey/is-activated (game_id, account, uid, channel_id): code "0", info {status "1",
 *        url, extra} while the account still needs activating, else info {status "0"}.
 *   POST /game-cdkey/active (the same plus cdkey): code "0" for a key it holds and has not used
 *        (the account is then activated), else another code with the reason in info.
 * Keys and accounts are added by the tests or the launcher; the server makes none of its own.
 */
package stubserver;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.sun.net.httpserver.HttpServer;

public class ActivationServer {

	public static final int PORT = 80;

	/** cdkey -> account that used it (null while unused) */
	private final Map<String, String> mKeys = new HashMap<String, String>();
	/** account that must be activated -> {url to get a key, tip shown on the page} */
	private final Map<String, String[]> mToActivate = new HashMap<String, String[]>();
	private final Set<String> mActivated = new HashSet<String>();
	private HttpServer mServer;

	public synchronized void addKey(String cdkey) {
		mKeys.put(cdkey, null);
	}

	/** The account has to be activated before play; url is where a key is had, extra the page's tip. */
	public synchronized void addAccountToActivate(String account, String url, String extra) {
		mToActivate.put(account, new String[] { url, extra });
		mActivated.remove(account);
	}

	public void start() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		mServer.createContext("/game-cdkey/is-activated", FormPost.handler(this::isActivated));
		mServer.createContext("/game-cdkey/active", FormPost.handler(this::active));
		mServer.start();
	}

	public void stop() {
		if (mServer != null) {
			mServer.stop(0);
			mServer = null;
		}
	}

	private synchronized String isActivated(Map<String, String> form) {
		String account = value(form, "account");
		String[] pending = mToActivate.get(account);
		String info;
		if (pending != null && !mActivated.contains(account)) {
			info = "{\"status\":\"1\",\"url\":" + quote(pending[0]) + ",\"extra\":" + quote(pending[1]) + "}";
		} else {
			info = "{\"status\":\"0\"}";
		}
		return "{\"code\":\"0\",\"info\":" + info + "}";
	}

	private synchronized String active(Map<String, String> form) {
		String account = value(form, "account");
		String cdkey = value(form, "cdkey");
		if (account.isEmpty()) {
			return answer("1", "账号为空");
		}
		if (cdkey.isEmpty()) {
			return answer("2", "请输入激活码");
		}
		if (!mKeys.containsKey(cdkey)) {
			return answer("3", "激活码无效");
		}
		if (mKeys.get(cdkey) != null) {
			return answer("4", "激活码已被使用");
		}
		mKeys.put(cdkey, account);
		mActivated.add(account);
		return answer("0", "激活成功");
	}

	private static String answer(String code, String info) {
		return "{\"code\":" + quote(code) + ",\"info\":" + quote(info) + "}";
	}

	/** A JSON string literal. */
	private static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : (s == null ? "" : s).toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	private static String value(Map<String, String> form, String name) {
		String v = form.get(name);
		return v == null ? "" : v.trim();
	}
}
