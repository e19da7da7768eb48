/*
 * Moves advertisement calls from any thread onto the main thread. Each public method packs its
 * arguments into a Message, and _send queues it on _msg_handler. _handleMessage then unpacks it by
 * its what code and makes the same call on bridgeItf. Calls with several arguments travel in the
 * two holder classes, a single object in obj and a single int in arg1. Each what code needs one
 * sender and one switch case; a code with no case falls to default and is dropped.
 */
package com.calrevia.itf;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * Implements IAdvertisement by posting every call as a Message to a Handler on the Context's main
 * looper. The wrapped IAdvertisement then runs there, in the order the calls were made. GetIMEI
 * and GetIDFA answer at once on the caller's thread.
 */
public class AsyncBridge4Advertisement implements IAdvertisement {
	//---------------------------------------------------------------------private_var
	private final static int MESSAGE_INIT = 7000;
	private final static int MESSAGE_CREATE_BANNER = 7001;
	private final static int MESSAGE_CREATE_BANNER_BY_STRING = 7002;
	private final static int MESSAGE_REMOVE_BANNER = 7003;
	private final static int MESSAGE_SET_LOCATION_CUSTOM = 7004;
	private final static int MESSAGE_SET_LOCATION = 7005;
	private final static int MESSAGE_BANNER_REFRESH = 7006;
	private final static int MESSAGE_SET_LOG_LEVEL = 7007;
	private final static int MESSAGE_SET_LOG_LEVEL_BY_STRING = 7008;

	/**
	 * May be null. Queued messages are then dropped when they are handled.
	 */
	private IAdvertisement bridgeItf = null;

	/**
	 * A Message carries only one obj, so the banner arguments travel together in this holder.
	 * Exactly one of size and sizeName is used, by the CreateBanner form that was called.
	 */
	private static class _ParamWrapper_Banner {
		int x;
		int y;
		int width;
		int height;
		ADV_SIZE size;
		String sizeName;
		String bannerId;
	}
	/**
	 * Holds SetLocationCustom's three strings for the same one-obj reason; the strings pass
	 * through without parsing.
	 */
	private static class _ParamWrapper_Location {
		String longitude;
		String latitude;
		String address;
	}

	//---------------------------------------------------------------------constructor
	//说明：该构造方法以 ctx 为参数仅仅是为了使 _msg_handler 构造在 MainThread 中.
	public AsyncBridge4Advertisement(Context ctx, IAdvertisement sdkItf) {
		this.bridgeItf = sdkItf;
		// The handler is tied to the main looper, so this constructor may run on any thread. A
		// null ctx throws here.
		_msg_handler = this._createHandler(ctx);
	}

	private void _handleMessage(Message msg) {
		if (bridgeItf == null) {
			return;
		}
		// An exception from the wrapped service is printed and swallowed. It does not reach the
		// main looper, and later queued messages still run.
		try {
			switch (msg.what) {
			case MESSAGE_INIT:
				bridgeItf.Init((String) msg.obj);
				break;
			// Each case needs its own braces so that both cases can declare a local named pw.
			case MESSAGE_CREATE_BANNER: {
				final _ParamWrapper_Banner pw = (_ParamWrapper_Banner) msg.obj;
				bridgeItf.CreateBanner(pw.x, pw.y, pw.width, pw.height, pw.size, pw.bannerId);
				break;
			}
			case MESSAGE_CREATE_BANNER_BY_STRING: {
				final _ParamWrapper_Banner pw = (_ParamWrapper_Banner) msg.obj;
				bridgeItf.CreateBanner(pw.x, pw.y, pw.width, pw.height, pw.sizeName, pw.bannerId);
				break;
			}
			case MESSAGE_REMOVE_BANNER:
				bridgeItf.RemoveBanner();
				break;
			case MESSAGE_SET_LOCATION_CUSTOM: {
				final _ParamWrapper_Location pw = (_ParamWrapper_Location) msg.obj;
				bridgeItf.SetLocationCustom(pw.longitude, pw.latitude, pw.address);
				break;
			}
			case MESSAGE_SET_LOCATION:
				bridgeItf.SetLocationWithLatitudeAndLogitude();
				break;
			case MESSAGE_BANNER_REFRESH:
				bridgeItf.BannerRefresh(msg.arg1);
				break;
			case MESSAGE_SET_LOG_LEVEL:
				bridgeItf.SetLogLevel((LOG_LEVEL) msg.obj);
				break;
			case MESSAGE_SET_LOG_LEVEL_BY_STRING:
				bridgeItf.SetLogLevelByString((String) msg.obj);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private Handler _createHandler(Context ctx) {
		final Handler.Callback call_back = new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				_handleMessage(msg);
				// Returning true marks the message as handled, so the Handler's own handleMessage
				// is not called as well.
				return true;
			}
		};
		return new Handler(ctx.getMainLooper(), call_back){};
	}
	private final Handler _msg_handler;

	/**
	 * Returns once the message is queued. The caller never sees a result or an exception from the
	 * wrapped service. arg1 is 0 when the call has no int argument.
	 */
	private void _send(int what, Object obj, int arg1) {
		if (_msg_handler != null) {
			final Message msg = new Message();
			msg.what = what;
			msg.obj = obj;
			msg.arg1 = arg1;

			_msg_handler.sendMessage(msg);
		}
	}
	//---------------------------------------------------------------------interface_implement
	@Override
	public void Init(String params) {
		_send(MESSAGE_INIT, params, 0);
	}

	@Override
	public void CreateBanner(int x, int y, int width, int height, ADV_SIZE size, String bannerId) {
		// A new holder is made for each call, because the message may be handled after a later
		// call has already run.
		final _ParamWrapper_Banner pw = new _ParamWrapper_Banner();
		pw.x = x;
		pw.y = y;
		pw.width = width;
		pw.height = height;
		pw.size = size;
		pw.bannerId = bannerId;
		_send(MESSAGE_CREATE_BANNER, pw, 0);
	}

	@Override
	public void CreateBanner(int x, int y, int width, int height, String size, String bannerId) {
		// For example, CreateBanner(10, 20, 320, 50, "name", "id") queues a holder with x=10,
		// y=20, width=320, height=50 and sizeName="name" under code 7002. The main thread then
		// calls the String form with those values.
		final _ParamWrapper_Banner pw = new _ParamWrapper_Banner();
		pw.x = x;
		pw.y = y;
		pw.width = width;
		pw.height = height;
		pw.sizeName = size;
		pw.bannerId = bannerId;
		_send(MESSAGE_CREATE_BANNER_BY_STRING, pw, 0);
	}

	@Override
	public void RemoveBanner() {
		_send(MESSAGE_REMOVE_BANNER, null, 0);
	}

	@Override
	public void SetLocationCustom(String longitude, String latitude, String address) {
		final _ParamWrapper_Location pw = new _ParamWrapper_Location();
		pw.longitude = longitude;
		pw.latitude = latitude;
		pw.address = address;
		_send(MESSAGE_SET_LOCATION_CUSTOM, pw, 0);
	}

	@Override
	public void SetLocationWithLatitudeAndLogitude() {
		_send(MESSAGE_SET_LOCATION, null, 0);
	}

	/**
	 * Answered at once on the caller's thread, bypassing the queue. "" when there is no wrapped
	 * service.
	 */
	@Override
	public String GetIMEI() {
		return bridgeItf != null ? bridgeItf.GetIMEI() : "";
	}

	@Override
	public String GetIDFA() {
		return bridgeItf != null ? bridgeItf.GetIDFA() : "";
	}

	@Override
	public void BannerRefresh(int seconds) {
		// For example, BannerRefresh(30) sends obj null and arg1 30, and _handleMessage calls
		// bridgeItf.BannerRefresh(30).
		_send(MESSAGE_BANNER_REFRESH, null, seconds);
	}

	@Override
	public void SetLogLevel(LOG_LEVEL Level) {
		_send(MESSAGE_SET_LOG_LEVEL, Level, 0);
	}

	@Override
	public void SetLogLevelByString(String Level) {
		_send(MESSAGE_SET_LOG_LEVEL_BY_STRING, Level, 0);
	}
}
