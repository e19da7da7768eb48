/*
 * Exercises the activation flow against a stub activation server: init, the activation check, the
 * web page window and the calls its JavaScript bridge makes. Each listener call is stored as
 * what:response, and await pumps the main looper until a given number of results exists. Every
 * test therefore counts from the one result that init in setUp produces. openWindow asks for the
 * window, starts the requested ZTActiveView by hand and returns the bridge object that the page
 * uses.
 */
package com.valrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.valrovo.ztactiveplugin.IMZTActiveTListener;
import com.valrovo.ztactiveplugin.LoginJsObject;
import com.valrovo.ztactiveplugin.ZTActiveView;

import stubserver.ActivationServer;

@RunWith(RobolectricTestRunner.class)
public class QuadaNiaActiveTest {
	private static final String KEY_URL = "http://shop.game.example/cdkey";
	/**
	 * Holds a newline, an apostrophe and a backslash so that the escaping of the tip into
	 * JavaScript can be checked.
	 */
	private static final String TIP = "Line 1\nIt's \\ here";

	private final ActivationServer server = new ActivationServer();
	private final List<String> results = new ArrayList<String>();
	private final IMZTActiveTListener listener = (what, response) -> results.add(what + ":" + response);
	private Activity activity;
	private ZTActiveView view;
	private WebView web;

	@Before
	public void setUp() throws Exception {
		server.start();
		// The stub server knows player1 as still needing activation, with this key URL and tip.
		server.addAccountToActivate("player1", KEY_URL, TIP);
		IZTLibBase.getUserInfo().put("account", "player1");
		// These statics survive between tests, so they are reset before init.
		QuadaNiaActive.get_active_url = "";
		ZTActiveView.mIsLandscape = true;
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Seeding an old tip lets the init test see that init clears it.
		ZTSharedPrefs.putPair(activity, "tip_info", "old tip");
		QuadaNiaActive.getInstance().init("100", "1", "u1", activity, listener, false);
	}

	@After
	public void tearDown() {
		QuadaNiaActive.getInstance().closeActiveWindow();
		server.stop();
		IZTLibBase.getUserInfo().clear();
	}

	@Test
	public void initReportsInitAndClearsTheTip() {
		// Init gives the first result, code 5 with an empty response, and empties the stored tip.
		assertEquals("5:", await(1));
		assertEquals("", ZTSharedPrefs.getString(activity, "tip_info"));
	}

	@Test
	public void isActivedKeepsTheServersTipAndUrl() {
		QuadaNiaActive.getInstance().isActived();
		// The check answers with code 4 and stores the server's tip and key URL in place of the
		// old ones.
		assertEquals("4:", await(2));
		assertEquals(TIP, ZTSharedPrefs.getString(activity, "tip_info"));
		assertEquals(KEY_URL, QuadaNiaActive.get_active_url);
	}

	@Test
	public void showActiveWindowLoadsThePageAndCloseActiveWindowClosesIt() {
		LoginJsObject js = openWindow();
		// In landscape the page is loaded as data against the asset folder, links l.css, shows the
		// get-key link and the close button, and keeps no ### placeholder.
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertEquals("file:///android_asset/ztgameactiveres/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(page.contains("href=\"l.css\""));
		assertTrue(page.contains("#url_getcdkey{display:inline;}"));
		assertTrue(page.contains("style=\"display:inline;\""));
		assertFalse(page.contains("###"));
		assertNotNull(js);
		QuadaNiaActive.getInstance().closeActiveWindow();
		assertTrue(view.isFinishing());

		// portrait, no URL to get a key, close hidden
		ZTActiveView.mIsLandscape = false;
		QuadaNiaActive.get_active_url = "";
		QuadaNiaActive.isDisplayClose = true;
		ZTActiveView other = Robolectric.buildActivity(ZTActiveView.class).setup().get();
		page = shadowOf(webOf(other)).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("href=\"p.css\""));
		assertTrue(page.contains("#url_getcdkey{display:none;}"));
		assertTrue(page.contains("style=\"display:none;\""));
	}

	@Test
	public void getcdkeyOpensTheServersUrlInABrowser() {
		LoginJsObject js = openWindow();
		js.getcdkey();
		assertEquals("2:", await(2));
		// With a key URL set, getcdkey opens it through an ACTION_VIEW intent started from the
		// host activity.
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(KEY_URL, browser.getDataString());

		// Once the server returns an empty URL, the same call reports code 7 instead.
		server.addAccountToActivate("player1", "", TIP);
		js.getcdkey();
		assertEquals("7:", await(3));
	}

	@Test
	public void okcdkeyActivatesOnceWithAGoodKey() {
		server.addKey("KEY-1");
		LoginJsObject js = openWindow();
		// The spaces around the key do not stop activation, and success closes the window.
		js.okcdkey(" KEY-1 ");
		assertEquals("0:激活成功！", await(2));
		assertTrue(view.isFinishing());

		// A second use of the same key fails with code -1 and the server's message.
		js.okcdkey("KEY-1");
		assertEquals("-1:激活码已被使用", await(3));

		QuadaNiaActive.getInstance().closeActiveWindow();
		// After activation, showing the window and running the check both answer code 3.
		QuadaNiaActive.getInstance().showActiveWindow();
		assertEquals("3:", await(4));
		QuadaNiaActive.getInstance().isActived();
		assertEquals("3:", await(5));
	}

	@Test
	public void pageCallsShowTheTipAndReportClose() {
		LoginJsObject js = openWindow();
		js.document_loaded();
		shadowOf(Looper.getMainLooper()).idle();
		// The newline becomes <br>, and the apostrophe and the backslash are escaped with a
		// backslash inside the single-quoted argument.
		assertEquals("javascript:set_tip_info('Line 1<br>It\\'s \\\\ here');show_tip_js();",
				shadowOf(web).getLastLoadedUrl());

		// An empty stored tip makes the page hide the tip instead.
		ZTSharedPrefs.putPair(activity, "tip_info", "");
		js.document_loaded();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:hide_tip_js();", shadowOf(web).getLastLoadedUrl());

		js.closeview();
		assertEquals("6:", await(2));
	}

	/** showActiveWindow for player1, then starts the activity it asked for; answers the page's bridge. */
	private LoginJsObject openWindow() {
		// The init result must arrive first so that later awaits count from 2.
		await(1);
		QuadaNiaActive.getInstance().showActiveWindow();
		Intent intent = null;
		long deadline = System.currentTimeMillis() + 10000;
		// The loop idles the main looper until the activity intent appears or ten seconds pass.
		while (intent == null && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			intent = shadowOf(activity).getNextStartedActivity();
			sleep();
		}
		assertEquals(ZTActiveView.class.getName(), intent.getComponent().getClassName());
		view = Robolectric.buildActivity(ZTActiveView.class, intent).setup().get();
		web = webOf(view);
		return (LoginJsObject) shadowOf(web).getJavascriptInterface("loginJsObject");
	}

	private static WebView webOf(Activity a) {
		// Takes the first child of the content frame as the web view.
		return (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Runs the main looper until the listener has had count results; answers the last. */
	private String await(int count) {
		long deadline = System.currentTimeMillis() + 10000;
		while (results.size() < count && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep();
		}
		// Fails on a timeout or on extra results, then returns the newest one.
		assertEquals(count, results.size());
		return results.get(count - 1);
	}

	private static void sleep() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
