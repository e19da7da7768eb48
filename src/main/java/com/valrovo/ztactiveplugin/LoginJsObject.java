/*
 * Exposes JavaScript-callable methods to the activation page. Its button actions are forwarded to
 * the QuadaNiaActive singleton. Tip text is pushed back into the page as a javascript: URL, which
 * is loaded on the WebView's UI thread. document_loaded reuses setTipInfo to show the tip held in
 * shared preferences under "tip_info".
 */
package com.valrovo.ztactiveplugin;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.valrovo.QuadaNiaActive;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;

public class LoginJsObject {

	private WebView mWebView;
	private Context mContext;

	public LoginJsObject(WebView webview, Context context) {
		mWebView = webview;
		mContext = context;
	}

	@JavascriptInterface
	public void getcdkey() {
		QuadaNiaActive.ZTACTIVELog.d("active", "getcdkey called");
		QuadaNiaActive.getInstance().queryActiveURL();
	}

	@JavascriptInterface
	public void okcdkey(String cdkey) {
		QuadaNiaActive.ZTACTIVELog.d("active", "okcdkey called:" + cdkey);
		QuadaNiaActive.getInstance().doActive(cdkey);
	}

	@JavascriptInterface
	public void closeview() {
		QuadaNiaActive.getInstance().shouldClosed();
		QuadaNiaActive.ZTACTIVELog.d("active", "closeview called");
	}

	/**
	 * js http返回处理，提示消息都由此转发给webview
	 */
	@JavascriptInterface
	public void setTipInfo(final String tipInfo) {
		String js = null;
		// A null or empty tip hides the tip box instead of setting empty text.
		if (TextUtils.isEmpty(tipInfo)) {
			js = "javascript:hide_tip_js();";
		} else {
			// 转义，避免破坏js字符串
			String strTip = tipInfo.replace("\\", "\\\\").replace("'", "\\'");
			if (strTip.contains("\n")) {
				// A raw line break would end the single-quoted JavaScript literal, so each newline
				// becomes an HTML break.
				strTip = strTip.replaceAll("\\n", "<br>");
			}
			js = String.format("javascript:set_tip_info('%s');show_tip_js();",
					strTip);
		}
		// JS 接口在 JavaBridge 线程回调，WebView 只能在其 UI 线程操作
		final String script = js;
		mWebView.post(new Runnable() {
			public void run() {
				mWebView.loadUrl(script);
			}
		});
	}
	
	
	/**
	 * js回调函数 通知java加载得到的的值
	 */
	@JavascriptInterface
	public void document_loaded(){
		// An unset or empty stored tip hides the tip box, through the empty-string branch of
		// setTipInfo.
		String strTip = ZTSharedPrefs.getString(mContext, "tip_info");
		
		setTipInfo(strTip);
	}
}
