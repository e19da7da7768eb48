/*
 * Full-screen activity that hosts the activation WebView page. It reads index.html from assets and
 * fills its placeholders from the orientation flag and static QuadaNiaActive settings. It then
 * registers LoginJsObject as "loginJsObject" and loads the page with the asset folder as base URL.
 * The static mInstance lets CloseView finish the running page from outside the activity.
 * mIsLandscape is read only in onCreate, so it must be set before the activity starts.
 */
package com.valrovo.ztactiveplugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valrovo.QuadaNiaActive;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ZTActiveView extends Activity {
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points here, so an older instance
	 * being destroyed cannot clear a newer one.
	 */
	private static ZTActiveView mInstance = null;
	public static boolean mIsLandscape = true;	// 是否横屏
	public static boolean isShow = false;
	private WebView m_pWebView = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mInstance = this;
		
		this.loadWebView(mIsLandscape);
	}
	
	/**
	 * 关闭webview view
	 */
	public static void CloseView() {
		// Does nothing when no instance is alive.
		if (null != mInstance) {
			isShow = false;

			mInstance.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		switch (keyCode) {
		// The back key is consumed, so the page can only be dismissed through CloseView, for
		// example from the page's closeview call.
		case KeyEvent.KEYCODE_BACK:
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
	@SuppressLint("NewApi") public void loadWebView(boolean isLandscape) {
		m_pWebView = new WebView(this);
		m_pWebView.clearView();
		m_pWebView.setBackgroundColor(Color.parseColor("#00000000"));
		// Software rendering is applied only on API levels 14 and 15.
		if (android.os.Build.VERSION.SDK_INT == 14
				|| android.os.Build.VERSION.SDK_INT == 15) {
			m_pWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		}
		m_pWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(m_pWebView);

		// 横屏
		if (isLandscape) {
			// Sensor landscape exists only from API 9, so older devices get fixed landscape.
			if (android.os.Build.VERSION.SDK_INT < 9) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		m_pWebView.getSettings().setJavaScriptEnabled(true);

		if (android.os.Build.VERSION.SDK_INT >= 16) {
			m_pWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
		}
		m_pWebView.setEnabled(true);
		m_pWebView.clearCache(false);
		m_pWebView.getSettings().setSupportZoom(false);

		// Readline strips line endings, so each line gets '\n' back. On an IOException the page is
		// built from whatever was read before the failure.
		StringBuilder sb = new StringBuilder();
		try {
			InputStream in = this.getAssets().open(
					"ztgameactiveres/index.html");
			BufferedReader br = new BufferedReader(new InputStreamReader(in));

			String line = null;
			while (true) {
				if ((line = br.readLine()) == null)
					break;
				sb.append(line).append('\n');
			}
			br.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		String strHtmlData = sb.toString();

		// 横屏
		if (isLandscape) {
			strHtmlData = strHtmlData.replace("###cssfile###", "l.css");
		} else {
			strHtmlData = strHtmlData.replace("###cssfile###", "p.css");
		}

		// The get-cdkey link is shown only when get_active_url is non-empty.
		if (TextUtils.isEmpty(QuadaNiaActive.get_active_url)) {
			strHtmlData = strHtmlData.replace("###url_getcdkey_style###",
					"#url_getcdkey{display:none;}");
		} else {
			strHtmlData = strHtmlData.replace("###url_getcdkey_style###",
					"#url_getcdkey{display:inline;}");
		}

		// When isDisplayClose is true, the close element gets display:none.
		if (QuadaNiaActive.isDisplayClose) {
			strHtmlData = strHtmlData.replace("###activie_close_style###",
					"display:none;");
		} else {
			strHtmlData = strHtmlData.replace("###activie_close_style###",
					"display:inline;");
		}

		// Registered before loading, so page scripts can reach loginJsObject from their first run.
		m_pWebView.addJavascriptInterface(new LoginJsObject(m_pWebView, this),
				"loginJsObject");
		m_pWebView.loadDataWithBaseURL("file:///android_asset/ztgameactiveres/", strHtmlData,
				"text/html", "utf-8", null);

		m_pWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});

		m_pWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// The alert is a non-cancelable dialog, and the script is released only when OK
				// calls confirm.
				new AlertDialog.Builder(ZTActiveView.this)
						.setTitle("javaScript dialog")
						.setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										result.confirm();
									}
								}).setCancelable(false).create().show();

				// Returning true tells the WebView this client handled the alert, so no default
				// dialog appears.
				return true;
			};
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mInstance == this) {
			mInstance = null;
		}
	}
}
