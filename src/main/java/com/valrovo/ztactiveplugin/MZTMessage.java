/*
 * Pairs a result code, public as mWhat, with response text read through getResponse.
 */
package com.valrovo.ztactiveplugin;

/**
 * 发给回调的消息：结果码及其说明
 */
public class MZTMessage {
	public int mWhat;
	private String mResponse;

	public MZTMessage(int what, String response) {
		mWhat = what;
		mResponse = response;
	}

	public String getResponse() {
		return mResponse;
	}
}
