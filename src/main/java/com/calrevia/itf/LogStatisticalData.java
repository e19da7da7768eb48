package com.calrevia.itf;

import android.content.Context;

/**
 * Statistics target that the config names: AStatisticalData already logs every call and keeps
 * the init ids, so it adds nothing.
 */
public class LogStatisticalData extends AStatisticalData {

	public LogStatisticalData(Context ctx) {
		super(ctx);
	}
}
