package com.calrevia.itf;

import android.content.Context;

import com.calrevia.device.AndroidDevice;

/**
 * Base for device information: it keeps the Context that the device queries go through.
 */
public abstract class AbstractDevice implements IDeviceInfomation {

	//渠道商调用SDK的默认上下文对象
	protected Context mDefaultCtx;

	public AbstractDevice(Context ctx) {
		mDefaultCtx = ctx;
	}

	/**
	 * 创建设备信息对象
	 * @param ctx
	 * @return
	 */
	public static IDeviceInfomation newDevice(Context ctx)
	{
		return new AndroidDevice(ctx);
	}
}
