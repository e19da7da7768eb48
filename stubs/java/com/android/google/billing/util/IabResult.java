/*
 * Stand-in for the in-app billing helper library's IabResult: the store's response code and a
 * message. A zero response is a success.
 */
package com.android.google.billing.util;

public class IabResult {

	private final int mResponse;

	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mResponse == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
