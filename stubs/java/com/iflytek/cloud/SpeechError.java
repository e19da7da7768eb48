/*
 * Stand-in for the speech service's client library (SpeechError): an error code and its
 * description. The client library is not rebuilt here; the caller that plays the service makes
 * these.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

	private final int mErrorCode;

	private final String mDescription;

	public SpeechError(int errorCode, String description) {
		super(description);
		mErrorCode = errorCode;
		mDescription = description;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getPlainDescription(boolean withCode) {
		return withCode ? mDescription + " (error code " + mErrorCode + ")" : mDescription;
	}
}
