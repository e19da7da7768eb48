package com.calrevia.itf;

import android.content.Context;

/**
 * Base for game-record services: it keeps the Context the service was built with. The concrete
 * class is the one the config names.
 */
public abstract class AGameRecord implements IGameRecord {

	//渠道商调用SDK的默认上下文对象
	protected Context mDefaultCtx;

	public AGameRecord(Context ctx) {
		mDefaultCtx = ctx;
	}

	/**
	 * 创建游戏录像对象
	 * @param ctx
	 * @return
	 */
	public static IGameRecord newGameRecordInstance(Context ctx)
	{
		// The concrete game-record class is chosen by AssistMethod, not here.
		return AssistMethod.newGameRecordObject(ctx);
	}
}
