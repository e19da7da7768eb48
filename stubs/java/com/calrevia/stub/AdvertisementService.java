package com.calrevia.stub;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.calrevia.itf.AAdvertisement;

/**
 * Stand-in for the ad service the config names; the real service can't be had here. It shows no
 * ads: it keeps what it is told (the init params, the banner, the location, the refresh interval,
 * the log level) and logs each call. GetIMEI answers the device's id from Android's settings,
 * GetIDFA "" (that identifier exists on iOS only).
 */
public class AdvertisementService extends AAdvertisement {

	private final static String TAG = "AdvertisementService";

	private final Context mDefaultCtx;
	private String mParams = null;
	private String mBanner = null;
	private String mLocation = null;
	private int mRefreshSeconds = 0;
	private LOG_LEVEL mLogLevel = LOG_LEVEL.L_NONE;

	public AdvertisementService(Context ctx) {
		mDefaultCtx = ctx;
	}

	@Override
	public void Init(String params) {
		mParams = params;
		Log.d(TAG, "Init " + params);
	}

	@Override
	public void CreateBanner(int x, int y, int width, int height, ADV_SIZE size, String bannerId) {
		CreateBanner(x, y, width, height, String.valueOf(size), bannerId);
	}

	@Override
	public void CreateBanner(int x, int y, int width, int height, String size, String bannerId) {
		mBanner = bannerId + " " + size + " at " + x + "," + y + " " + width + "x" + height;
		Log.d(TAG, "CreateBanner " + mBanner);
	}

	@Override
	public void RemoveBanner() {
		Log.d(TAG, "RemoveBanner " + mBanner);
		mBanner = null;
	}

	@Override
	public void SetLocationCustom(String longitude, String latitude, String address) {
		mLocation = longitude + "," + latitude + " " + address;
		Log.d(TAG, "SetLocationCustom " + mLocation);
	}

	@Override
	public void SetLocationWithLatitudeAndLogitude() {
		Log.d(TAG, "SetLocationWithLatitudeAndLogitude");
	}

	@Override
	public String GetIMEI() {
		String id = Settings.Secure.getString(mDefaultCtx.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	@Override
	public String GetIDFA() {
		return "";
	}

	@Override
	public void BannerRefresh(int seconds) {
		mRefreshSeconds = seconds;
		Log.d(TAG, "BannerRefresh " + seconds);
	}

	@Override
	public void SetLogLevel(LOG_LEVEL Level) {
		mLogLevel = Level;
		Log.d(TAG, "SetLogLevel " + Level);
	}

	@Override
	public void SetLogLevelByString(String Level) {
		// An unknown name throws IllegalArgumentException, as valueOf does.
		SetLogLevel(LOG_LEVEL.valueOf(Level));
	}
}
