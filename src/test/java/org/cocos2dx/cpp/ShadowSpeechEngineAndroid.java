/*
 * Replaces each native callback of SpeechEngineAndroid with a method that appends a short text to
 * the static calls list, so a test can read, in order, what the native side would have received.
 * Nothing here clears the list; the test clears it between steps.
 */
package org.cocos2dx.cpp;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test shadow: records what reaches the game's native side through SpeechEngineAndroid. */
@Implements(SpeechEngineAndroid.class)
public class ShadowSpeechEngineAndroid {

	/**
	 * Shared across tests; each entry is the event word, followed by its arguments joined with
	 * spaces, as in "volume 7".
	 */
	public static final List<String> calls = new ArrayList<String>();

	@Implementation
	protected static void nativeOnSpeechBeginOfSpeech() {
		calls.add("begin");
	}

	@Implementation
	protected static void nativeOnSpeechEndOfSpeech(String result, String savePath) {
		calls.add("end " + result + " " + savePath);
	}

	@Implementation
	protected static void nativeOnSpeechErrorOfSpeech(int error) {
		calls.add("error " + error);
	}

	@Implementation
	protected static void nativeOnSpeechVolumeChanged(int volume) {
		calls.add("volume " + volume);
	}

	@Implementation
	protected static void nativeOnSpeechEndAndWaitingForResult() {
		calls.add("waiting");
	}
}
