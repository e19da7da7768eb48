package com.calrevia.stub;

import android.content.Context;
import android.util.Log;

import com.calrevia.itf.AGameRecord;

/**
 * Stand-in for the game-record (video recording) service the config names; the real service
 * can't be had here. It records nothing: it keeps what it is told (the init strings, the
 * recording state, the control bar and the page last shown) and logs each call.
 */
public class GameRecordService extends AGameRecord {

	private final static String TAG = "GameRecordService";

	private String mAppKey = null;
	private String mParams = null;
	// "stopped", "recording" or "paused"
	private String mState = "stopped";
	private boolean mControlBarVisible = false;
	private String mShownPage = null;

	public GameRecordService(Context ctx) {
		super(ctx);
	}

	@Override
	public void Init(String appKey, String params) {
		mAppKey = appKey;
		mParams = params;
		Log.d(TAG, "Init appKey=" + appKey + " params=" + params);
	}

	@Override
	public void StartRecording() {
		if (mAppKey == null) {
			Log.d(TAG, "StartRecording ignored: not initialised");
			return;
		}
		mState = "recording";
		Log.d(TAG, "StartRecording state=" + mState);
	}

	@Override
	public void StopRecording() {
		mState = "stopped";
		Log.d(TAG, "StopRecording state=" + mState);
	}

	@Override
	public void PauseRecording() {
		if ("recording".equals(mState)) {
			mState = "paused";
		}
		Log.d(TAG, "PauseRecording state=" + mState);
	}

	@Override
	public void ResumeRecording() {
		if ("paused".equals(mState)) {
			mState = "recording";
		}
		Log.d(TAG, "ResumeRecording state=" + mState);
	}

	@Override
	public void ShowControlBar(boolean flag) {
		mControlBarVisible = flag;
		Log.d(TAG, "ShowControlBar " + flag);
	}

	@Override
	public void ShowVideoStore() {
		mShownPage = "video store";
		Log.d(TAG, "ShowVideoStore");
	}

	@Override
	public void ShowPlayerClub() {
		mShownPage = "player club";
		Log.d(TAG, "ShowPlayerClub");
	}

	@Override
	public void ShowWelfareCenter() {
		mShownPage = "welfare center";
		Log.d(TAG, "ShowWelfareCenter");
	}
}
