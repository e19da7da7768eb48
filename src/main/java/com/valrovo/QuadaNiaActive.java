/*
 * Runs a cd-key activation flow. init stores the game, channel and user ids, the Activity and a
 * listener in static fields, then posts an init event. isActived, showActiveWindow and
 * queryActiveURL each post those ids plus the current account to the is-activated endpoint and
 * branch on the JSON reply, while doActive posts a key to the activate endpoint. Results reach the
 * listener only through sendMessage, which hands MZTMessage objects to a main-looper Handler, so
 * init must run before any request and before any page or window is opened.
 */
package com.valrovo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.valrovo.ztactiveplugin.IMZTActiveTListener;
import com.valrovo.ztactiveplugin.MZTMessage;
import com.valrovo.ztactiveplugin.ZTActiveView;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.AsyncHttpClient;
import com.quadania.mobileappsdk.http.AsyncHttpResponseHandler;
import com.quadania.mobileappsdk.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class QuadaNiaActive {

	/**
	 * Receives every event; static, so it is shared by all instances and replaced on each init
	 * call.
	 */
	public static IMZTActiveTListener mListener = null;

	private static final String QUADANIA_ACTIVE_VERSION = "1.0.3";

	/**
	 * Texts passed as the response argument of onFinished, each alongside the matching code below.
	 */
	public static final String ALERT_QUADANIA_ACTIVE_SUCCESS = "激活成功！";
	public static final String ALERT_QUADANIA_ACTIVE_SERVER_NOT_RESPONDE = "";
	public static final String ALERT_QUADANIA_NEED_ACTIVE = "";
	public static final String ALERT_QUADANIA_NONEED_ACTIVE = "";
	public static final String ALERT_QUADANIA_QUERY_CODEURL = "";
	public static final String ALERT_QUADANIA_ACTIVE_CLOSED = "";
	public static final String ALERT_QUADANIA_ACTIVE_INIT = "";
	public static final String ALERT_QUADANIA_NO_URL = "";	
	public static final String ALERT_QUADANIA_ACTIVE_FAILED = "";

	/**
	 * Codes become msg.what and then the first argument of onFinished: doActive sends SUCCESS or
	 * FAILED, the is-activated queries send NEED_ACTIVE, NONEED_ACTIVE, QUERY_CODEURL or NO_URL,
	 * init sends INIT and shouldClosed sends CLOSED.
	 */
	public static final int QUADANIA_ACTIVE_SERVER_NOT_RESPONDE = 0;
	public static final int QUADANIA_NEED_ACTIVE = 4;
	public static final int QUADANIA_NONEED_ACTIVE = 3;
	public static final int QUADANIA_QUERY_CODEURL = 2;
	public static final int QUADANIA_ACTIVE_SUCCESS = 0;
	public static final int QUADANIA_ACTIVE_CLOSED = 6;
	public static final int QUADANIA_ACTIVE_FAILED = -1;
	public static final int QUADANIA_ACTIVE_INIT = 5;
	public static final int QUADANIA_NO_URL = 7;

	/**
	 * Written only by init and read by every request and by showWebPage.
	 */
	private static String mGameId = null;	

	/**
	 * Created on the first getInstance call and returned afterwards.
	 */
	private static QuadaNiaActive  mInstance = null;

	/**
	 * Starts the browser and the activation screen, and is the context for ZTSharedPrefs.
	 */
	private static Activity mContext = null;

	private static String mChannalId = null;

	private static String mUid = null;

	/**
	 * activeURI redeems a key; needActiveURI reports whether activation is still needed and, if
	 * so, a page url and tip text.
	 */
	private static final String activeURI = "http://plugin.sdkvendor.example/game-cdkey/active";
	private static final String needActiveURI = "http://plugin.sdkvendor.example/game-cdkey/is-activated";

	/**
	 * Overwritten by each is-activated reply whose status is "1".
	 */
	public static String get_active_url = "";
	/**
	 * Set by the second init overload; the first overload leaves it unchanged.
	 */
	public static Boolean isDisplayClose = false;
	// 用来描述激活窗口当前是否正在显示
	private static boolean mIsShowing = false;

	/**
	 * Bound to the main looper so onFinished runs on the UI thread whichever thread called
	 * sendMessage.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper()) {
		// super runs first, then a message whose obj is an MZTMessage is forwarded as (what,
		// response); with no listener, or another obj type, the message is dropped.
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (mListener != null) {
				if (msg.obj instanceof MZTMessage) {
					MZTMessage data = (MZTMessage) msg.obj;
					String response = data.getResponse();
					mListener.onFinished(msg.what, response);
				}
			}
		}
	};

	// 获取版本
	public String getZTActiveVersion() {
		return QUADANIA_ACTIVE_VERSION;
	}

	// 用来激活礼包码的函数
	public void doActive(String cdkey) {
		// A null cdkey throws NullPointerException here, before any request is made.
		String s = cdkey.trim();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The account is read from IZTLibBase user info at call time, not stored by init.
		String account = IZTLibBase.getUserInfo().get("account");
		params.put("game_id", mGameId);
		params.put("uid", mUid);
		params.put("channel_id",mChannalId);
		params.put("cdkey",s);
		params.put("account", account);
		ZTACTIVELog.d("active", activeURI + "?" + params.toString());
		client.post(activeURI, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String response) {
				ZTACTIVELog.d("active", response);
				JSONObject json_obj;
				try {
					json_obj = new JSONObject(response);
					String code = json_obj.getString("code");
					// code is read with getString, which also turns a numeric 0 into "0". "0"
					// closes the activation view and reports QUADANIA_ACTIVE_SUCCESS; any other
					// code reports QUADANIA_ACTIVE_FAILED with the info text, e.g.
					// {"code":"3","info":"x"} gives onFinished(-1, "x").
					if ("0".equals(code)) {
						ZTActiveView.CloseView();
						MZTMessage msg = new MZTMessage(QUADANIA_ACTIVE_SUCCESS, ALERT_QUADANIA_ACTIVE_SUCCESS);
						QuadaNiaActive.this.sendMessage(msg);
					} else {
						String info ="";
						// has() is checked because getString throws on a missing key; a reply
						// without info still yields a FAILED event.
						if (!json_obj.has("info")) {
							info = "";
						} else {
							info = json_obj.getString("info");
						}
						MZTMessage msg = new MZTMessage(QUADANIA_ACTIVE_FAILED,info);
						QuadaNiaActive.this.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					QuadaNiaActive.ExceptionActiveSucess();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				if (!TextUtils.isEmpty(content)) {
					ZTACTIVELog.d("active", content);
				}
				QuadaNiaActive.ExceptionActiveSucess();
			}
		});
	}
	// 网络或解析出错时的处理，目前不做任何事情
	private static void ExceptionActiveSucess() {
	}
	// 发送消息
	public final void sendMessage(MZTMessage message) {
		// The code goes into msg.what and the whole MZTMessage travels as obj, which the handler
		// needs to forward it.
		Message msg = new Message();
		msg.what = message.mWhat;
		msg.obj = message;
		if(mHandler != null) {
			mHandler.sendMessage(msg);
		}
	}
	// 查询激活URL，并打开对应的WEB页
	public void queryActiveURL() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();		
		String account = IZTLibBase.getUserInfo().get("account");
		params.put("game_id", this.mGameId);
		params.put("account", account);
		params.put("uid", mUid);
		params.put("channel_id",mChannalId);
		ZTACTIVELog.d("active", needActiveURI + "?" + params.toString());
		client.post(needActiveURI, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String response) {
				try {
					ZTACTIVELog.d("active", response);
					JSONObject json_objJson = new JSONObject(response);
					String code = json_objJson.getString("code");
					// A code other than "0" sends nothing. info is parsed a second time, so it
					// works whether the server sends it as a JSON string or as a nested object,
					// because getString returns its text.
					if ("0".equals(code)) {
						String infoString = json_objJson.getString("info");
						JSONObject info_json = new JSONObject(infoString);
						String status = info_json.getString("status");
						// Status "1" stores the url, opens it, then sends QUERY_CODEURL, which
						// becomes QUADANIA_NO_URL when the url equals ALERT_QUADANIA_NO_URL; any
						// other status sends NONEED_ACTIVE.
						if ("1".equals(status)) {
							String urlString = info_json.getString("url");
							get_active_url = urlString;
							ZTACTIVELog.d("active", urlString);
							showWebPage(urlString);
							MZTMessage msg = new MZTMessage(QUADANIA_QUERY_CODEURL, ALERT_QUADANIA_QUERY_CODEURL);
							if (urlString != null && ALERT_QUADANIA_NO_URL.equals(urlString)) {
								msg.mWhat = QUADANIA_NO_URL;
							}
							QuadaNiaActive.this.sendMessage(msg);
						} else {
							MZTMessage msg = new MZTMessage(QUADANIA_NONEED_ACTIVE, ALERT_QUADANIA_NONEED_ACTIVE);
							QuadaNiaActive.this.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					QuadaNiaActive.ExceptionActiveSucess();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				if (!TextUtils.isEmpty(content)) {
					ZTACTIVELog.d("active", content);
				}
				QuadaNiaActive.ExceptionActiveSucess();
			}
		});
	}

	// 计算md5
	public static String getMD5Str(String str) {
		// Stays null if getInstance fails, in which case the input string itself is returned
		// below.
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (messageDigest != null) {
			byte[] byteArray = messageDigest.digest();
			if (byteArray != null) {
				StringBuilder md5StrBuff = new StringBuilder();
				for ( int i = 0; i < byteArray.length; ++i )
				{
					// &0xFF maps the signed byte to 0..255 so %02x gives two lowercase hex digits,
					// e.g. byte -1 gives "ff"; the 16 digest bytes give 32 characters.
					md5StrBuff.append( String.format( "%02x", byteArray[i]&0xFF ) );
				}
				return md5StrBuff.toString();
			}
		}
		return str;
	}
	// 显示前端的WEB页
	public static void showWebPage(String url) {
		try {
			if (!TextUtils.isEmpty(mGameId) && mGameId.equals("5015")) {
				String account = IZTLibBase.getUserInfo().get("account");
				StringBuilder activeUrl = new StringBuilder();
				activeUrl.append(url.trim())
				.append("?")
				.append("account").append("=")
				.append(account).append("&")
				.append("sign").append("=")
				.append(getMD5Str(new StringBuilder(String.valueOf(account)).append("SIGN_SALT_PLACEHOLDER").toString()));
				url = activeUrl.toString();
				ZTACTIVELog.d("activeurl", url);
			}
			// The implicit VIEW intent lets the system choose an app for the url. Errors such as
			// no matching app, a null url or a null mContext are caught, and nothing is reported.
			Intent webpageIntent = new Intent("android.intent.action.VIEW");
			webpageIntent.setData(Uri.parse(url));
			mContext.startActivity(webpageIntent);
		} catch (Exception e) {
			e.printStackTrace();
			QuadaNiaActive.ExceptionActiveSucess();
		}
	}


	/**
	 * All state is static, so every instance shares the same ids, listener and flags.
	 */
	public static QuadaNiaActive getInstance() {
		if(mInstance == null) {
			mInstance = new QuadaNiaActive();
		}
		return mInstance;
	}
	// 初始化函数，其中除了游戏的ID，渠道的ID，用户的ID之外，传入了MZTActiveListener
	public void init(String gameId,String channelId,String uid,Activity c,IMZTActiveTListener listener) {
		// The listener is set before sendMessage so it receives the QUADANIA_ACTIVE_INIT event
		// posted at the end; tip_info is reset to blank on each init.
		mGameId = gameId;
		mChannalId = channelId;
		mUid = uid;
		mContext = c;
		mListener = listener;
		ZTSharedPrefs.putPair(mContext, "tip_info", "");
		ZTACTIVELog.d("giant", "quadania version"+getZTActiveVersion());
		MZTMessage initMsg = new MZTMessage(QUADANIA_ACTIVE_INIT, ALERT_QUADANIA_ACTIVE_INIT);
		sendMessage(initMsg);
	}

	// 初始化函数，其中除了游戏的ID，渠道的ID，用户的ID之外，传入了MZTActiveListener
	public void init(String gameId,String channelId,String uid,Activity c,IMZTActiveTListener listener,boolean isDisplayClose) {
		mGameId = gameId;
		mChannalId = channelId;
		mUid = uid;
		mContext = c;
		mListener = listener;
		ZTSharedPrefs.putPair(mContext, "tip_info", "");
		// Set before the init event is posted, so the listener sees the new value when handling
		// it.
		QuadaNiaActive.isDisplayClose = isDisplayClose;
		ZTACTIVELog.d("giant", "quadania version"+getZTActiveVersion());
		MZTMessage initMsg = new MZTMessage(QUADANIA_ACTIVE_INIT, ALERT_QUADANIA_ACTIVE_INIT);
		sendMessage(initMsg);
	}

	// 向回调发送关闭事件
	public void shouldClosed() {
		// Only notifies the listener; it neither closes the view nor changes mIsShowing.
		ZTACTIVELog.d("gaint", "should close view called");
		MZTMessage closeMsg = new MZTMessage(QUADANIA_ACTIVE_CLOSED, ALERT_QUADANIA_ACTIVE_CLOSED);
		sendMessage(closeMsg);
	}

	// 判断是否已经在激活状态
	public void isActived() {
		try {
			// Cleared first, so tip_info holds no earlier value when the reply is not status "1"
			// or the request fails.
			ZTSharedPrefs.putPair(mContext, "tip_info", "");
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();		
			String account = IZTLibBase.getUserInfo().get("account");
			params.put("game_id", this.mGameId);
			params.put("account", account);
			params.put("uid", mUid);
			params.put("channel_id",mChannalId);
			ZTACTIVELog.d("active", needActiveURI + "?" + params.toString());
			client.post(needActiveURI, params, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String response) {
					ZTACTIVELog.d("active", response);
					try {
						JSONObject json_objJson = new JSONObject(response);
						String code = json_objJson.getString("code");
						if ("0".equals(code)) {
							String infoString = json_objJson.getString("info");
							JSONObject info_json = new JSONObject(infoString);
							String status = info_json.getString("status");
							// Status "1" saves the "extra" text under tip_info in shared prefs and
							// sends NEED_ACTIVE without opening anything. A missing "extra" throws
							// after get_active_url is already updated, and no event is sent.
							if ("1".equals(status)) {
								String url = info_json.getString("url");
								get_active_url = url;
								String tip_info = info_json.getString("extra");
								ZTSharedPrefs.putPair(mContext, "tip_info", tip_info);
								ZTACTIVELog.d("giant", "show view need to active");
								MZTMessage msg = new MZTMessage(QUADANIA_NEED_ACTIVE, ALERT_QUADANIA_NEED_ACTIVE);
								QuadaNiaActive.this.sendMessage(msg);
							} else {
								ZTACTIVELog.d("giant", "show view no need to active");
								MZTMessage msg = new MZTMessage(QUADANIA_NONEED_ACTIVE, ALERT_QUADANIA_NONEED_ACTIVE);
								QuadaNiaActive.this.sendMessage(msg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						QuadaNiaActive.ExceptionActiveSucess();
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					ZTACTIVELog.d("active", "connection failed");
					QuadaNiaActive.ExceptionActiveSucess();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			ExceptionActiveSucess();
		}
	}

	// 关闭激活窗口
	public void closeActiveWindow(){
		ZTACTIVELog.d("giant", "The mIsShow is:" + mIsShowing);
		// Closes only when this class recorded the window as shown, and clears the flag first.
		if (mIsShowing) {
			mIsShowing = false;
			ZTActiveView.CloseView();
		}
	}

	// 显示激活窗口
	public void showActiveWindow() {
		ZTACTIVELog.d("giant", "The mIsShow is:" + mIsShowing);
		ZTSharedPrefs.putPair(mContext, "tip_info", "");
		// mIsShowing becomes true only in the reply callback, so any calls made before a reply
		// arrives all pass this check.
		if (!mIsShowing) {

			try {
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();		
				String account = IZTLibBase.getUserInfo().get("account");
				params.put("game_id", mGameId);
				params.put("account", account);
				params.put("uid", mUid);
				params.put("channel_id",mChannalId);
				ZTACTIVELog.d("active", needActiveURI + "?" + params.toString());
				client.post(needActiveURI, params, new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(String response) {
						ZTACTIVELog.d("active", response);
						try {
							JSONObject json_objJson = new JSONObject(response);
							String code = json_objJson.getString("code");
							if ("0".equals(code)) {
								String infoString = json_objJson.getString("info");
								JSONObject info_json = new JSONObject(infoString);
								String status = info_json.getString("status");
								if ("1".equals(status)) {
									String url = info_json.getString("url");
									get_active_url = url;
									String tip_info = info_json.getString("extra");
									ZTSharedPrefs.putPair(mContext, "tip_info", tip_info);
									// The flag is reset only by closeActiveWindow; status "1"
									// opens ZTActiveView instead of notifying the listener.
									mIsShowing = true;
									Intent showWindowIntent = new Intent(mContext, ZTActiveView.class);
									mContext.startActivity(showWindowIntent);
								} else {
									ZTACTIVELog.d("giant", "show view no need to active");
									MZTMessage msg = new MZTMessage(QUADANIA_NONEED_ACTIVE, ALERT_QUADANIA_NONEED_ACTIVE);
									QuadaNiaActive.this.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							QuadaNiaActive.ExceptionActiveSucess();
						}
					}
					@Override
					public void onFailure(Throwable error, String response) {
						ZTACTIVELog.d("active", "connection failed");
						QuadaNiaActive.ExceptionActiveSucess();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				ExceptionActiveSucess();
			}

		}
	}



	/**
	 * Writes at warning level only when user info maps config.active.log to "1"; any exception,
	 * for example from getUserInfo, is swallowed so logging never fails its caller.
	 */
	public static class ZTACTIVELog {

		public static void d(String name, String content) {
			try {
				if (IZTLibBase.getUserInfo() != null &&
						IZTLibBase.getUserInfo().get("config.active.log") != null &&
						IZTLibBase.getUserInfo().get("config.active.log").equals("1")) {
					// A null content is logged as a blank line.
					Log.w(name, content == null ? "" : content);
				}
			} catch (Exception e) {
			}
		}
	}
}
