/*
 * Stand-in for the speech service's client library (RecognizerResult): one part of a
 * recognition's result, as the JSON text the service sends. The client library is not rebuilt
 * here; the caller that plays the service makes these.
 */
package com.iflytek.cloud;

public class RecognizerResult {

	private final String mResultString;

	public RecognizerResult(String resultString) {
		mResultString = resultString;
	}

	public String getResultString() {
		return mResultString;
	}
}
