/*
 * Stand-in for the in-app billing helper library's IabHelper and the app store's billing service
 * behind it. No store is reached: setup succeeds, the inventory lists what the store still holds
 * for the device as bought and not consumed, and consuming takes a purchase out of it. The store
 * stand-in takes no payment: every purchase flow ends UNPAID with a failure result, and nothing
 * here turns one into a paid purchase or adds to what the store holds (only test code may).
 * Results come on the main looper, as the store's do; the helper keeps the purchase flows it was
 * asked for, what it consumed and whether it was disposed, for the tests to read.
 */
package com.android.google.billing.util;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class IabHelper {

	private static final String TAG = "IabHelper";

	private static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	private static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	// What the store holds for the device as bought and not yet consumed. The stand-in store
	// takes no payment, so it stays empty outside the tests.
	private static final List<Purchase> sOwnedPurchases = new ArrayList<Purchase>();

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final List<String> mPurchaseFlows = new ArrayList<String>();

	private final List<Purchase> mConsumed = new ArrayList<Purchase>();

	private boolean mDebugLog = false;

	private boolean mDisposed = false;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/** The key would check the store's signature of a purchase; no purchase is paid here. */
	public IabHelper(Context ctx, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mDisposed && listener != null) {
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
				}
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		logDebug("Querying owned items.");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Inventory inv = new Inventory();
				for (Purchase p : sOwnedPurchases) {
					inv.addPurchase(p);
				}
				if (!mDisposed && listener != null) {
					listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
				}
			}
		});
	}

	/** The store takes no payment: the flow ends at once, unpaid. */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		mPurchaseFlows.add(sku + "#" + requestCode);
		logDebug("Launching purchase flow for " + sku + ", request code " + requestCode);
		IabResult result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Unpaid: the store stand-in takes no payment for " + sku);
		if (listener != null) {
			listener.onIabPurchaseFinished(result, null);
		}
	}

	/** No purchase screen is started, so no activity result is the helper's. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		logDebug("Activity result " + requestCode + "/" + resultCode + " is not a purchase flow's.");
		return false;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		logDebug("Consuming " + purchase);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				IabResult result;
				if (sOwnedPurchases.remove(purchase)) {
					mConsumed.add(purchase);
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of " + purchase);
				} else {
					result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase);
				}
				if (!mDisposed && listener != null) {
					listener.onConsumeFinished(purchase, result);
				}
			}
		});
	}

	public void dispose() {
		logDebug("Disposing.");
		mDisposed = true;
	}

	/** Each purchase flow asked for, as "sku#requestCode". */
	public List<String> getPurchaseFlows() {
		return mPurchaseFlows;
	}

	/** The purchases this helper consumed. */
	public List<Purchase> getConsumed() {
		return mConsumed;
	}

	public boolean isDisposed() {
		return mDisposed;
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}
}
