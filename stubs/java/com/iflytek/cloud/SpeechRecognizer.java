/*
 * Stand-in for the speech service's client library (SpeechRecognizer). Recording and recognition
 * are not rebuilt here: the stand-in keeps its parameters and the listener, reports the begin and
 * the end of speech, and lets the caller that plays the service hand results, volumes and errors
 * to the listener (getListener()).
 */
package com.iflytek.cloud;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

public class SpeechRecognizer {

	private static SpeechRecognizer sRecognizer = null;

	private final Map<String, String> mParams = new HashMap<String, String>();

	private RecognizerListener mListener;

	private boolean mListening = false;

	private boolean mDestroyed = false;

	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		sRecognizer = new SpeechRecognizer();
		if (listener != null) {
			listener.onInit(0);
		}
		return sRecognizer;
	}

	/** The recognizer created last, or null. */
	public static SpeechRecognizer getRecognizer() {
		return sRecognizer;
	}

	public boolean setParameter(String key, String value) {
		mParams.put(key, value);
		return true;
	}

	public String getParameter(String key) {
		return mParams.get(key);
	}

	/** Keeps the listener, starts listening, reports the begin of speech and answers 0. */
	public int startListening(RecognizerListener listener) {
		mListener = listener;
		mListening = true;
		listener.onBeginOfSpeech();
		return 0;
	}

	/** Stops listening and reports the end of speech; the results are still to come. */
	public void stopListening() {
		if (mListening) {
			mListening = false;
			mListener.onEndOfSpeech();
		}
	}

	public boolean isListening() {
		return mListening;
	}

	/** Stops listening; no result follows. */
	public void cancel() {
		mListening = false;
	}

	public void destroy() {
		mListening = false;
		mDestroyed = true;
	}

	public boolean isDestroyed() {
		return mDestroyed;
	}

	public RecognizerListener getListener() {
		return mListener;
	}
}
