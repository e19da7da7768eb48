/*
 * Drives SpeechEngineAndroid through its static entry points, then plays the speech service by
 * calling the recognizer's kept listener directly, and checks the native callbacks the shadow
 * records. Callbacks reach the shadow only once the main looper runs. So assertCalls idles the
 * looper before comparing and clears the list after, and each check covers only the steps since
 * the one before.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import android.app.Activity;
import android.os.Looper;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The speech bridge as the game's native code drives it; the test plays the speech service. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSpeechEngineAndroid.class)
public class SpeechEngineAndroidTest {

	/**
	 * The bridge keeps the first candidate "w" of each "cw" list. PART1 gives "ni" (not "mi") and
	 * PART2 gives "hao" then "!", so both parts together read "nihao!".
	 */
	private static final String PART1 = "{\"ws\":[{\"cw\":[{\"w\":\"ni\"},{\"w\":\"mi\"}]}]}";
	private static final String PART2 = "{\"ws\":[{\"cw\":[{\"w\":\"hao\"}]},{\"cw\":[{\"w\":\"!\"}]}]}";

	private Activity activity;

	private String path;

	@Before
	public void setUp() {
		// the game's activity makes the speech utility as it starts
		activity = GameStart.start();
		// Login makes the synthesizer and recognizer. Idling afterwards drains what it posted, and
		// clearing the list starts each test with no recorded calls.
		SpeechEngineAndroid.staticLoginMSC("5a1b2c3d");
		// The recognizer must save its audio under this path, and every end callback carries it.
		path = activity.getFilesDir().getAbsolutePath() + "/speech_record.pcm";
		idle();
		ShadowSpeechEngineAndroid.calls.clear();
	}

	private static void idle() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertCalls(String... expected) {
		idle();
		assertEquals(Arrays.asList(expected), ShadowSpeechEngineAndroid.calls);
		ShadowSpeechEngineAndroid.calls.clear();
	}

	private static RecognizerListener listener() {
		return SpeechRecognizer.getRecognizer().getListener();
	}

	private static void assertRecordParameters(SpeechRecognizer iat, String path) {
		// Each pair is a parameter name and the value login or a rebuild must set; the name
		// doubles as the assertion message.
		String[][] expected = { { "language", "zh_cn" }, { "accent", "mandarin" },
				{ "vad_bos", "5000" }, { "vad_eos", "1800" }, { "asr_ptt", "1" },
				{ "speech_timeout", "15000" }, { "sample_rate", "16000" },
				{ "asr_audio_path", path } };
		for (String[] pair : expected) {
			assertEquals(pair[0], pair[1], iat.getParameter(pair[0]));
		}
	}

	@Test
	public void startAndLoginCreateSynthesizerAndRecognizerWithRecordParameters() {
		assertEquals(SpeechEngineAndroid.Speech_AppID, SpeechUtility.getUtility().getParams());
		assertTrue(SpeechSynthesizer.getSynthesizer() != null);
		assertRecordParameters(SpeechRecognizer.getRecognizer(), path);
		assertEquals(path, SpeechEngineAndroid.s_SpeechSavePath);
	}

	@Test
	public void textToSpeechSetsVoiceSpeedVolumeAndSpeaks() {
		SpeechEngineAndroid.staticTextToSpeech("hello there", true, 60, 80);
		SpeechSynthesizer tts = SpeechSynthesizer.getSynthesizer();
		assertEquals("xiaoyu", tts.getParameter("voice_name"));
		assertEquals("60", tts.getParameter("speed"));
		assertEquals("80", tts.getParameter("volume"));
		assertEquals("hello there", tts.getText());

		SpeechEngineAndroid.staticTextToSpeech("bye", false, 50, 100);
		assertEquals("xiaoyan", tts.getParameter("voice_name"));
		assertEquals("100", tts.getParameter("volume"));
		assertEquals("bye", tts.getText());
	}

	@Test
	public void recordToTextDeliversJoinedResultOnceOnTheLastPart() {
		SpeechEngineAndroid.staticRecordToText();
		// The second start comes while the first is still listening, and only one "begin" is
		// expected, so it is not passed on.
		SpeechEngineAndroid.staticRecordToText();
		assertCalls("begin");

		listener().onVolumeChanged(7, new byte[0]);
		// Nothing is recorded before the looper runs, which shows the volume is posted rather than
		// handed on from the listener's thread.
		assertTrue("native hears it on the GL thread only", ShadowSpeechEngineAndroid.calls.isEmpty());
		assertCalls("volume 7");

		listener().onResult(new RecognizerResult(PART1), false);
		// A part that is not the last gives no callback; its text waits for the last part.
		assertCalls();
		listener().onResult(new RecognizerResult(PART2), true);
		assertCalls("end nihao! " + path);

		// A new recording starts from an empty text.
		SpeechEngineAndroid.staticEndRecord();
		SpeechEngineAndroid.staticRecordToText();
		listener().onResult(new RecognizerResult(PART2), true);
		// Ending the first recording stops the recognizer, whose end of speech gives "waiting".
		// The next result is "hao!" alone, so text from the earlier recording is dropped when a
		// new one starts.
		assertCalls("waiting", "begin", "end hao! " + path);
	}

	@Test
	public void errorReportsCodeOrPartialTextAndRebuildsRecognizer() {
		SpeechEngineAndroid.staticRecordToText();
		SpeechRecognizer first = SpeechRecognizer.getRecognizer();
		// An error with no text so far reports its code, destroys the recognizer and builds a new
		// one with the same parameters.
		listener().onError(new SpeechError(10118, "no speech"));
		assertCalls("begin", "error 10118");
		SpeechRecognizer second = SpeechRecognizer.getRecognizer();
		assertNotSame(first, second);
		assertTrue(first.isDestroyed());
		assertRecordParameters(second, path);

		SpeechEngineAndroid.staticRecordToText();
		listener().onResult(new RecognizerResult(PART1), false);
		// An error after a part that is not the last reports the partial text "ni" as an end
		// instead of the code, and the recognizer is still rebuilt.
		listener().onError(new SpeechError(20002, "network timeout"));
		assertCalls("begin", "end ni " + path);
		assertNotSame(second, SpeechRecognizer.getRecognizer());
		assertRecordParameters(SpeechRecognizer.getRecognizer(), path);
	}

	@Test
	public void endIsListeningAndCancelStopReportAndCancel() {
		// Ending with no recording started reports nothing.
		SpeechEngineAndroid.staticEndRecord();
		assertCalls();

		SpeechEngineAndroid.staticRecordToText();
		assertTrue(SpeechEngineAndroid.staticIsListening());
		SpeechEngineAndroid.staticEndRecord();
		assertFalse(SpeechEngineAndroid.staticIsListening());
		assertCalls("begin", "waiting");

		SpeechEngineAndroid.staticRecordToText();
		// Cancelling gives no "waiting" and no result, unlike ending.
		SpeechEngineAndroid.staticCancelRecord();
		assertFalse(SpeechEngineAndroid.staticIsListening());
		assertCalls("begin");
	}

	@Test
	public void parseIatResultJoinsFirstCandidatesAndIgnoresNonJson() {
		assertEquals("nihao!", SpeechEngineAndroid.parseIatResult(
				"{\"ws\":[{\"cw\":[{\"w\":\"ni\"},{\"w\":\"mi\"}]},{\"cw\":[{\"w\":\"hao\"}]},"
						+ "{\"cw\":[{\"w\":\"!\"}]}]}"));
		// Text that is not JSON yields an empty string rather than an exception.
		assertEquals("", SpeechEngineAndroid.parseIatResult("not json"));
	}
}
