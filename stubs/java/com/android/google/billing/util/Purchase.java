/*
 * Stand-in for the in-app billing helper library's Purchase: one purchase as the store reports
 * it, its original JSON and the store's signature of that JSON.
 */
package com.android.google.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

	private final String mOriginalJson;

	private final String mSignature;

	private final String mDeveloperPayload;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		mDeveloperPayload = new JSONObject(jsonPurchaseInfo).optString("developerPayload");
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	public String getSignature() {
		return mSignature;
	}

	@Override
	public String toString() {
		return "PurchaseInfo:" + mOriginalJson;
	}
}
