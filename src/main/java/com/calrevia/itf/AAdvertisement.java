package com.calrevia.itf;

import android.content.Context;

/**
 * Base for ad services. The concrete classes are the ones the config names, each built with a
 * public (Context) constructor.
 */
public abstract class AAdvertisement implements IAdvertisement {

	/**
	 * 创建广告接口对象
	 * @param ctx
	 * @return
	 */
	public static IAdvertisement newAdvertisementObject(Context ctx)
	{
		// The concrete ad classes are chosen by AssistMethod, not here.
		return AssistMethod.newAdvertisementObject(ctx);
	}
}
