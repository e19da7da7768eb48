/*
 * Stand-in for the speech service's client library (SpeechUtility). The service and its client
 * library are not rebuilt here: this keeps the parameter string it is created with, for the
 * caller that plays the service.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private static SpeechUtility sUtility = null;

	private final String mParams;

	private SpeechUtility(String params) {
		mParams = params;
	}

	public static SpeechUtility createUtility(Context context, String params) {
		sUtility = new SpeechUtility(params);
		return sUtility;
	}

	/** The utility created last, or null. */
	public static SpeechUtility getUtility() {
		return sUtility;
	}

	public String getParams() {
		return mParams;
	}
}
