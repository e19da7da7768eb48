/*
 * Stand-in for the speech service's client library (SpeechSynthesizer). Synthesis is not rebuilt
 * here: the stand-in keeps its parameters, the text it is asked to speak and the listener, and
 * reports the begin and the end of speaking at once.
 */
package com.iflytek.cloud;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

public class SpeechSynthesizer {

	private static SpeechSynthesizer sSynthesizer = null;

	private final Map<String, String> mParams = new HashMap<String, String>();

	private String mText;

	private SynthesizerListener mListener;

	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		sSynthesizer = new SpeechSynthesizer();
		if (listener != null) {
			listener.onInit(0);
		}
		return sSynthesizer;
	}

	/** The synthesizer created last, or null. */
	public static SpeechSynthesizer getSynthesizer() {
		return sSynthesizer;
	}

	public boolean setParameter(String key, String value) {
		mParams.put(key, value);
		return true;
	}

	public String getParameter(String key) {
		return mParams.get(key);
	}

	/** Keeps the text and the listener, reports begin and end, and answers 0 (started). */
	public int startSpeaking(String text, SynthesizerListener listener) {
		mText = text;
		mListener = listener;
		listener.onSpeakBegin();
		listener.onCompleted(null);
		return 0;
	}

	/** The text last given to startSpeaking. */
	public String getText() {
		return mText;
	}

	public SynthesizerListener getListener() {
		return mListener;
	}
}
