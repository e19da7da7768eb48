/*
 * Bridges the game's native code to a speech SDK for text-to-speech and speech recognition.
 * staticLoginMSC builds the shared instance held in s_speechEngineAndroid, creating one
 * synthesizer and one recognizer, and the static wrappers forward native calls to that instance,
 * so they depend on it existing first. RecordToText starts a recognition session whose listener
 * posts begin, volume, end, result and error events to native methods on the cocos2d-x GL thread.
 * Recognized text is parsed from JSON chunk by chunk and accumulated in mResultText until the last
 * chunk, then sent to native code with the path of the saved recording.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SpeechEngineAndroid {

	private static final String TAG = SpeechEngineAndroid.class.getSimpleName();

	/**
	 * Passed to SpeechUtility.createUtility in createSpeechUtility; the appid given to
	 * staticLoginMSC is only logged.
	 */
	public static String Speech_AppID = "appid=YOUR_APP_ID";

	/**
	 * Rebuilt by setRecordParm and sent to native code with the final text, so the reported path
	 * is the one handed to the recognizer as asr_audio_path.
	 */
	public static String s_SpeechSavePath;
	
	private SpeechSynthesizer mTts;
	
	private SpeechRecognizer mIat;
	
	/**
	 * Collects text across onResult chunks of one session; RecordToText resets it to empty, and
	 * onError reads its length to choose between reporting text and reporting an error code.
	 */
	private String mResultText;
	
	/**
	 * Null until staticLoginMSC runs, so every static wrapper throws NullPointerException before
	 * then; each staticLoginMSC call replaces it with a new instance.
	 */
	public static SpeechEngineAndroid s_speechEngineAndroid;
	
	//调用动态库中的函数，使外部得以使用
	public static native void nativeOnSpeechBeginOfSpeech();
	public static native void nativeOnSpeechEndOfSpeech(String result, String savePath);
	public static native void nativeOnSpeechErrorOfSpeech(int error);
	public static native void nativeOnSpeechVolumeChanged(int volume);
	public static native void nativeOnSpeechEndAndWaitingForResult();  
	
	public static void staticLoginMSC(String appid)
	{
		s_speechEngineAndroid = new SpeechEngineAndroid();
		s_speechEngineAndroid.onInit(appid);
	}
	
	public static void createSpeechUtility(Context contextActivity)
	{
		SpeechUtility.createUtility(contextActivity, Speech_AppID);
	}
	
	protected void onInit(String appid)
	{
		// 显示appid
        showTip("msc appid = " + appid);

        //语音播放合成
        Activity mainActivity = (Activity) Cocos2dxActivity.getContext();
		// Field initializers have already run when staticLoginMSC calls onInit on a constructed
		// object, so mInitListener is non-null here; the same listener serves the recognizer.
		mTts = SpeechSynthesizer.createSynthesizer(mainActivity, mInitListener);
		
		//语音录音识别
		createIat();
	}
	
	/**
	 * 初始化监听。
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			showTip("SpeechRecognizer init() code = " + code);
		}
	};
	
	private void createIat()
	{
		Activity mainActivity = (Activity) Cocos2dxActivity.getContext();
		// Both the first creation and the rebuild after an error come through here, so every fresh
		// recognizer gets the parameters from setRecordParm.
		mIat = SpeechRecognizer.createRecognizer(mainActivity, mInitListener);
		
		setRecordParm();
	}

	private void showTip(String str) {
		Log.d(TAG, "showTip = " + str);
	}
	
	//文本转为音频
	public void TextToSpeech(String text, boolean bman, int spd, int vol) {
		Log.d(TAG, "TextToSpeech " + text);
		// spd and vol are passed as decimal strings without range checks, and bman true selects
		// the "xiaoyu" voice, false "xiaoyan".
		mTts.setParameter("engine_type", "local");
		// 设置语音合成角色
		mTts.setParameter("voice_name", bman ? "xiaoyu" : "xiaoyan");
		// 设置合成语速
		mTts.setParameter("speed", Integer.toString(spd));
		// 设置合成音量
		mTts.setParameter("volume", Integer.toString(vol));
		int code = mTts.startSpeaking(text, mTtsListener);

		// A nonzero start code is only logged, with a different message when it equals 21001;
		// nothing is reported to the caller.
		if (code != 0) {
			if (code == 21001) {
				Log.d(TAG, "start speaking");
			} else {
				Log.d(TAG, "oh no, speak error");
			}
		}
	}

	public static void staticTextToSpeech(String text, boolean bman, int spd, int vol)
	{
		s_speechEngineAndroid.TextToSpeech(text, bman, spd, vol);
	}
	
	// 合成回调监听。
	private SynthesizerListener mTtsListener = new SynthesizerListener() {
		
		@Override
		public void onSpeakBegin() {
			showTip("\u5f00\u59cb\u64ad\u653e");
		}

		@Override
		public void onSpeakPaused() {
			showTip("\u6682\u505c\u64ad\u653e");
		}

		@Override
		public void onSpeakResumed() {
			showTip("\u7ee7\u7eed\u64ad\u653e");
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos,
				String info) {

		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {

		}

		@Override
		public void onCompleted(SpeechError error) {
			Log.d(TAG, "on speak completed");
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

		}
	};
	
	
	/**
	 * 听写监听器。
	 */
	private RecognizerListener m_recognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
			// 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
			showTip("\u5f00\u59cb\u8bf4\u8bdd");

			// call native handler on the cocos2d-x GL thread
            Cocos2dxActivity _mainActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
            // The Runnable is queued for the GL thread, so the native handler runs later, after
            // this callback returns.
            _mainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
               	 nativeOnSpeechBeginOfSpeech(); 
                }
            });
		}

		@Override
		public void onError(SpeechError error) {
			showTip("onError : " + error.getPlainDescription(true));
			final int code = error.getErrorCode();

			// call native handler on the cocos2d-x GL thread
            Cocos2dxActivity _mainActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
            _mainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                	// The length is read when the Runnable runs; if earlier chunks produced text,
                	// the error is reported as a normal end with that text and the save path,
                	// otherwise the SDK error code goes to native.
                	if(mResultText.length() != 0)
               		 nativeOnSpeechEndOfSpeech(mResultText, s_SpeechSavePath);
                	else
                		nativeOnSpeechErrorOfSpeech(code);
                }
            });

			// The recognizer is discarded and rebuilt after every error, which also reapplies
			// setRecordParm; later calls on mIat use the new instance.
			mIat.destroy();
			createIat();
		}

		@Override
		public void onEndOfSpeech() {
			// 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
			showTip("\u7ed3\u675f\u8bf4\u8bdd");

			// call native handler on the cocos2d-x GL thread
            Cocos2dxActivity _mainActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
            _mainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
               	 nativeOnSpeechEndAndWaitingForResult();  
                }
            });
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			if(results != null)
			{
				String text = parseIatResult(results.getResultString());
				showTip("text = " + text);
				// For example, chunks parsed as "hello " and "world" leave mResultText as "hello
				// world" when the last one arrives.
				mResultText += text;
				if(isLast)
				{
					// call native handler on the cocos2d-x GL thread
		            Cocos2dxActivity _mainActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
		            _mainActivity.runOnGLThread(new Runnable() {
		                @Override
		                public void run() {
		               	 // mResultText is read when the Runnable runs on the GL thread, not when
		               	 // it is posted.
		               	 nativeOnSpeechEndOfSpeech(mResultText, s_SpeechSavePath);
		                }
		            });
				}
			}		
		}

		@Override
		public void onVolumeChanged(final int volume, byte[] data) {
			// call native handler on the cocos2d-x GL thread
            Cocos2dxActivity _mainActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
            // volume is declared final so the anonymous Runnable can capture it.
            _mainActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
               	 nativeOnSpeechVolumeChanged(volume);
                }
            });
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};
	
	/**
	 * 解析听写结果Json
	 * @param json
	 * @return
	 */
	public static String parseIatResult(String json) {
		StringBuffer ret = new StringBuffer();
		try {
			JSONTokener tokener = new JSONTokener(json);
			JSONObject joResult = new JSONObject(tokener);

			// For input {"ws":[{"cw":[{"w":"a"}]},{"cw":[{"w":"b"}]}]} the loop appends "a" then
			// "b" and returns "ab".
			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONObject wsItem = words.getJSONObject(i);
				JSONArray items = wsItem.getJSONArray("cw");
				// Only the first candidate of each word is used; other entries in "cw" are
				// ignored.
				JSONObject obj = items.getJSONObject(0);
				ret.append(obj.getString("w"));
			}
		} catch (Exception e) {
			// On any parse failure the words appended so far are returned, so malformed input
			// yields a partial or empty string rather than an exception.
			e.printStackTrace();
		}
		return ret.toString();
	}
	
	public void setRecordParm()
	{
		this.mIat.setParameter("language", "zh_cn");
		// 设置语言区域
		this.mIat.setParameter("accent", "mandarin");
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		this.mIat.setParameter("vad_bos", "5000");
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		this.mIat.setParameter("vad_eos", "1800");
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		this.mIat.setParameter("asr_ptt", "1");
		
		//最大录音时长
		this.mIat.setParameter("speech_timeout", "15000");
		// 设置采样率
		this.mIat.setParameter("sample_rate", "16000");
		// 设置音频保存路径
		s_SpeechSavePath = Cocos2dxHelper.getCocos2dxWritablePath() + "/speech_record.pcm";
		// The file lives in the cocos2d-x writable directory, and the same string is kept in
		// s_SpeechSavePath for the native end-of-speech callback.
		this.mIat.setParameter("asr_audio_path", s_SpeechSavePath);
	}

	public void RecordToText()
	{
		// A second start while a session is running only logs and leaves the current session
		// untouched.
		if(mIat.isListening())
		{
			showTip("[SpeechEngineAndroid][RecordToText]\u4e0a\u4e00\u4e2a\u5f55\u97f3\u5904\u7406\u8fd8\u672a\u5b8c\u6210");
		}
		else
		{
			setRecordParm();
			// Cleared before listening so text from a previous session does not carry over and
			// onError's length check starts from empty.
			mResultText = "";
			int ret = mIat.startListening(m_recognizerListener);
			if (ret != 0) 
			{
				showTip("[SpeechEngineAndroid][RecordToText]\u542c\u5199\u5931\u8d25,\u9519\u8bef\u7801\uff1a" + ret);
			}
		}		
	}
	
	public void endRecord()
	{
		if(!mIat.isListening())
		{
			showTip("[SpeechEngineAndroid][RecordToText]\u5f53\u524d\u5df2\u7ecf\u5904\u4e8e\u505c\u6b62\u5f55\u97f3\u72b6\u6001");
		}
		else
		{
			// Stopping ends audio input only; the final text still arrives afterwards through
			// onResult with isLast set.
			mIat.stopListening();
		}
	}
	
	public boolean isListening()
	{
		return mIat.isListening();
	}
	
	public void cancelRecord()
	{
		// Called without checking whether a session is running.
		mIat.cancel();
	}
	
	public static void staticRecordToText()
	{
		// Each static wrapper forwards to the shared instance and needs staticLoginMSC to have run
		// first.
		s_speechEngineAndroid.RecordToText();
	}
	
	public static void staticEndRecord()
	{
		s_speechEngineAndroid.endRecord();
	}
	
	public static boolean staticIsListening()
	{
		return s_speechEngineAndroid.isListening();
	}
	
	public static void staticCancelRecord()
	{
		s_speechEngineAndroid.cancelRecord();
	}
	
}
