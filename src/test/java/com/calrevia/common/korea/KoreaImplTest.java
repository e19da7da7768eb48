/*
 * Drives KoreaImpl through the factory's platform interface after GameStart.start and checks four
 * records: messages reaching the game via ShadowPlatformNotify, IgawAdbrix's tracked events, the
 * billing helper's launched flows and consumed purchases, and KoreaImpl's log lines. Those records
 * are static, so clearServices empties them before each test, including the store's held purchases
 * read by reflection. Platform calls are queued on the main looper, so each step idles it before
 * asserting.
 */
package com.calrevia.common.korea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.albevia.ds.g.GoogleSignInActivity;
import com.android.google.billing.util.IabHelper;
import com.android.google.billing.util.IabResult;
import com.android.google.billing.util.Purchase;
import com.calrevia.itf.CalreviaInterfaceFactory;
import com.calrevia.itf.ICommonSDKPlatform;
import com.igaworks.adbrix.IgawAdbrix;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.GameStart;
import org.cocos2dx.cpp.ShadowPlatformNotify;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPlatformNotify.class)
public class KoreaImplTest {

	@Before
	public void clearServices() throws Exception {
		// These lists outlive a single test; without clearing, one test's messages, events or held
		// purchases would show up in the next.
		ShadowPlatformNotify.messages.clear();
		IgawAdbrix.getEvents().clear();
		storeHolds().clear();
		ShadowLog.clear();
	}

	@Test
	public void loginSignsInWithTheDeviceAccountOnly() {
		AppActivity activity = GameStart.start();

		// No account on the device: the sign-in fails, the game hears nothing.
		assertEquals(0, runSignIn(activity));
		assertTrue(ShadowPlatformNotify.messages.isEmpty());
		assertTrue(logged("KoreaImpl", "google login failed"));

		// The player backs out of the sign-in screen: a cancel, with no data.
		ShadowLog.clear();
		CalreviaInterfaceFactory.getCommonSDKPlatformItf().Login("", "", "");
		idle();
		// The sign-in screen is not run here: the activity gets RESULT_CANCELED with null data
		// straight back for the intent Login started.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		idle();
		assertTrue(ShadowPlatformNotify.messages.isEmpty());
		assertTrue(logged("KoreaImpl", "google login failed"));

		// With an account now on the device, the same flow yields exactly one LoginCallBack.
		shadowOf(AccountManager.get(activity)).addAccount(new Account("player@example.com", "com.google"));
		// Taken before sign-in, so the time in the message's fourth field must be at least this.
		long before = System.currentTimeMillis();
		assertEquals(1, runSignIn(activity));
		assertEquals(1, ShadowPlatformNotify.messages.size());
		String[] sent = ShadowPlatformNotify.messages.get(0);
		assertEquals("LoginCallBack", sent[1]);
		// The message holds four fields joined by a separator: the first two are the same
		// non-empty id, the third is the account name, the fourth a time in milliseconds.
		String[] parts = sent[2].split("__JJSY__");
		assertEquals(4, parts.length);
		assertTrue(parts[0].length() > 0);
		assertEquals(parts[0], parts[1]);
		assertEquals("player@example.com", parts[2]);
		assertTrue(Long.parseLong(parts[3]) >= before);
	}

	@Test
	public void payAnswersUnpaidWithoutTellingTheGame() {
		GameStart.start();
		pay("bill-1", "gems_100");

		// The helper built at start does not pay: one flow is launched, recorded as
		// sku#requestCode with request code 4003, and it ends Unpaid, so nothing is reported,
		// tracked or consumed.
		IabHelper helper = KoreaImpl.GetInstance().mGoogleBillingHelper;
		assertEquals(Arrays.asList("gems_100#4003"), helper.getPurchaseFlows());
		assertTrue(ShadowPlatformNotify.messages.isEmpty());
		assertTrue(IgawAdbrix.getEvents().isEmpty());
		assertTrue(helper.getConsumed().isEmpty());
		assertTrue(logged("KoreaImpl", "Error purchasing: IabResult: Unpaid"));
	}

	@Test
	public void paidPurchaseGoesToTheGameAndTrackingAndIsConsumed() throws Exception {
		AppActivity activity = GameStart.start();
		Purchase paid = purchase("order-7", "gems_100");
		PaidHelper helper = new PaidHelper(activity, paid);
		// Replacing the field after start makes pay use PaidHelper, whose flow ends at once with
		// the paid purchase.
		KoreaImpl.GetInstance().mGoogleBillingHelper = helper;

		pay("bill-2", "gems_100");

		assertEquals(Arrays.asList("gems_100#4003"), helper.flows);
		assertEquals(1, ShadowPlatformNotify.messages.size());
		String[] sent = ShadowPlatformNotify.messages.get(0);
		assertEquals("PayNotifyLuaCallBack", sent[1]);
		// The expected message is SUCC, the purchase's original JSON in Base64 and its signature,
		// joined by bars.
		String receipt = java.util.Base64.getEncoder().encodeToString(paid.getOriginalJson().getBytes());
		assertEquals("SUCC|" + receipt + "|sig-order-7", sent[2]);
		// One tracking event carries the bill number and the product with the price from PayGoods,
		// 1200 as 1200.0, and quantity 1.
		assertEquals(Arrays.asList("purchase bill-2 {id=gems_100, name=Gems, price=1200.0, discount=0.0,"
				+ " quantity=1, currency=CN_CNY, category=google, attrs={google=google}} MobilePayment"),
				IgawAdbrix.getEvents());
		// The paid purchase is consumed once, after which the store's held list, which
		// launchPurchaseFlow filled, is empty again.
		assertEquals(Arrays.asList(paid), helper.getConsumed());
		assertTrue(storeHolds().isEmpty());
	}

	@Test
	public void setupConsumesWhatTheStoreStillHolds() throws Exception {
		Purchase left = purchase("order-1", "gems_10");
		Purchase other = purchase("order-2", "gems_50");
		// Purchases held before start are ones bought and never consumed; setup must consume both,
		// in this order, without telling the game.
		storeHolds().addAll(Arrays.asList(left, other));

		GameStart.start();
		// start queues the setup work; idling the looper runs it, including the consumption.
		idle();

		IabHelper helper = KoreaImpl.GetInstance().mGoogleBillingHelper;
		assertEquals(Arrays.asList(left, other), helper.getConsumed());
		assertTrue(storeHolds().isEmpty());
		assertTrue(ShadowPlatformNotify.messages.isEmpty());
	}

	@Test
	public void onlyLoginCompleteIsReportedAsFirstTimeExperience() {
		GameStart.start();
		ICommonSDKPlatform platform = CalreviaInterfaceFactory.getCommonSDKPlatformItf();
		// Of these three event names only login_complete produces a tracking event.
		platform.SendGameExtData("level_up", "{\"level\":2}");
		platform.SendGameExtData("login_complete", "{}");
		platform.SendGameExtData("enter_server", "{}");
		idle();

		assertEquals(Collections.singletonList("firstTimeExperience login_complete"), IgawAdbrix.getEvents());
	}

	@Test
	public void releaseDisposesBillingAndLaterCallsDoNothing() {
		GameStart.start();
		IabHelper helper = KoreaImpl.GetInstance().mGoogleBillingHelper;
		// After Release the helper is disposed and KoreaImpl's field is null.
		CalreviaInterfaceFactory.getCommonSDKPlatformItf().Release();
		idle();
		assertTrue(helper.isDisposed());
		assertNull(KoreaImpl.GetInstance().mGoogleBillingHelper);

		// A later pay and an ActivityResult for 4003 then launch no flow and produce no message or
		// event.
		pay("bill-3", "gems_100");
		CalreviaInterfaceFactory.getCommonSDKPlatformItf().ActivityResult(4003, Activity.RESULT_OK, null);
		idle();
		assertTrue(helper.getPurchaseFlows().isEmpty());
		assertTrue(ShadowPlatformNotify.messages.isEmpty());
		assertTrue(IgawAdbrix.getEvents().isEmpty());
	}

	/** Logs in through the platform, runs the sign-in screen it starts and hands its result back. */
	private static int runSignIn(AppActivity activity) {
		// Counting from the current size lets the method return only the messages this sign-in
		// added.
		int before = ShadowPlatformNotify.messages.size();
		CalreviaInterfaceFactory.getCommonSDKPlatformItf().Login("", "", "");
		idle();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// 4001 is the request code Login uses; the intent targets GoogleSignInActivity with the
		// LOGIN action.
		assertEquals(4001, started.requestCode);
		assertEquals(GoogleSignInActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("LOGIN", started.intent.getStringExtra("ACTION"));

		// Creating the activity runs the sign-in, which must finish in onCreate; its result code
		// and data are then handed back to the game activity for the started intent.
		GoogleSignInActivity signIn = Robolectric.buildActivity(GoogleSignInActivity.class, started.intent)
				.create().get();
		assertTrue(signIn.isFinishing());
		ShadowActivity result = shadowOf(signIn);
		shadowOf(activity).receiveResult(started.intent, result.getResultCode(), result.getResultIntent());
		idle();
		return ShadowPlatformNotify.messages.size() - before;
	}

	private static void pay(String billNo, String productId) {
		// Besides bill and product the arguments are fixed; the price 1200 and quantity 1 reappear
		// in the tracked purchase event.
		CalreviaInterfaceFactory.getCommonSDKPlatformItf().PayGoods(1200, billNo, "Gems", "role-1", 1,
				productId, "gem", false, 10, "server-1");
		idle();
	}

	private static Purchase purchase(String orderId, String productId) throws Exception {
		// A purchase JSON with purchaseState 0 and no payload; the signature comes from the order
		// id, so order-7 gives sig-order-7.
		return new Purchase("{\"orderId\":\"" + orderId + "\",\"productId\":\"" + productId
				+ "\",\"purchaseState\":0,\"developerPayload\":\"\"}", "sig-" + orderId);
	}

	/** What the billing stand-in's store holds as bought and not consumed; only tests fill it. */
	@SuppressWarnings("unchecked")
	private static List<Purchase> storeHolds() throws Exception {
		// sOwnedPurchases is a private static list, so setAccessible is needed and get takes null
		// as the instance.
		Field field = IabHelper.class.getDeclaredField("sOwnedPurchases");
		field.setAccessible(true);
		return (List<Purchase>) field.get(null);
	}

	private static boolean logged(String tag, String text) {
		// True when any message logged under the tag contains the text, not only on an exact
		// match.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	private static void idle() {
		// Runs every task already queued on the main looper, which is where the platform calls
		// land.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The test's paying store: the purchase flow ends paid with the test's purchase. */
	private static final class PaidHelper extends IabHelper {

		/**
		 * Each launched flow as sku#requestCode, the same form the test compares for the helper
		 * built at start.
		 */
		final List<String> flows = new ArrayList<String>();

		private final Purchase mPaid;

		PaidHelper(Context ctx, Purchase paid) {
			super(ctx, "");
			mPaid = paid;
		}

		@Override
		public void launchPurchaseFlow(Activity act, String sku, int requestCode,
				OnIabPurchaseFinishedListener listener, String extraData) {
			flows.add(sku + "#" + requestCode);
			try {
				// Adds the purchase to the store's held list as a real payment would, so
				// consumption has something to remove; storeHolds throws checked exceptions,
				// rewrapped so the test fails.
				storeHolds().add(mPaid);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			// Response 0 counts as success, and the listener runs synchronously inside
			// launchPurchaseFlow.
			listener.onIabPurchaseFinished(new IabResult(0, "Paid by the test."), mPaid);
		}
	}
}
