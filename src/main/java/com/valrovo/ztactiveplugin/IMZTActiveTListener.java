package com.valrovo.ztactiveplugin;

/**
 * 激活插件的回调，what 为 QuadaNiaActive 中的 QUADANIA_* 结果码
 */
public interface IMZTActiveTListener {
	void onFinished(int what, String response);
}
