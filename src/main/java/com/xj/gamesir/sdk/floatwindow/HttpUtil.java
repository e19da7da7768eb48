/*
 * Sends form fields as a URL-encoded UTF-8 POST body and returns the response body as a string.
 * Any status other than 200, or any exception, is logged and gives null.
 */
package com.xj.gamesir.sdk.floatwindow;

import com.xj.gamesir.sdk.bluetooth.LogUtil;

import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 表单 POST 请求 (https 地址时为 HttpsURLConnection, 使用系统的信任库)
 */
public class HttpUtil {

	/**
	 * Timeouts are given in seconds and multiplied by 1000 for the connection.
	 */
	public static String Post(String url, List<BasicNameValuePair> params, int connectTimeoutSeconds, int readTimeoutSeconds) {
		HttpURLConnection connection = null;
		try {
			StringBuilder body = new StringBuilder();
			for (BasicNameValuePair pair : params) {
				// Pairs are joined with '&'; for example ("a","1") and ("b",null) give "a=1&b=".
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
				if (pair.getValue() != null) {
					body.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			}
			// Encoded up front so its exact byte length is known for fixed-length streaming.
			byte[] out = body.toString().getBytes("UTF-8");

			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(connectTimeoutSeconds * 1000);
			connection.setReadTimeout(readTimeoutSeconds * 1000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Sends a Content-Length header and streams the body without buffering it in the
			// connection.
			connection.setFixedLengthStreamingMode(out.length);
			OutputStream os = connection.getOutputStream();
			os.write(out);
			os.close();

			int code = connection.getResponseCode();
			// Any other success code, such as 201, also gives null.
			if (code != HttpURLConnection.HTTP_OK) {
				LogUtil.e("GamesirListener", "HttpUtil.Post " + url + " response code " + code);
				return null;
			}
			InputStream is = connection.getInputStream();
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[1024];
			int n;
			while ((n = is.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
			is.close();
			// The body is decoded as UTF-8 whatever charset the server declares.
			return new String(buffer.toByteArray(), "UTF-8");
		} catch (Exception e) {
			LogUtil.e("GamesirListener", "HttpUtil.Post " + url + " " + e.toString());
			return null;
		} finally {
			if (connection != null) {
				// Runs on every path, including the early null return and exceptions.
				connection.disconnect();
			}
		}
	}
}
