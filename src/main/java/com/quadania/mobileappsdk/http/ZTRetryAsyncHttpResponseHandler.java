/*
 * Response handler with the same status and Content-Type sorting as the other handler in this
 * package, but with a per-instance progress dialog and no toast of its own on failure.
 * sendResponseMessage classifies the buffered body. onSuccess dismisses the dialog and hands
 * parsed JSON to handleHttpResponse, which does nothing unless a subclass overrides it. Every
 * success-side path that yields no usable JSON ends in onSuccessErrorCallback. With the
 * no-argument constructor mActivity stays null, so the dialog dismissal is skipped.
 */
package com.quadania.mobileappsdk.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UI线程的统一Response处理类，处理Header状态及消息分发
 * 
 */
public class ZTRetryAsyncHttpResponseHandler extends AsyncHttpResponseHandler {
    // 显示请求对话框（进度）
    private ProgressDialog mDialog = null;// 菊花
    private Activity mActivity;

    public ZTRetryAsyncHttpResponseHandler() {
        super();
    }

    public ZTRetryAsyncHttpResponseHandler(Activity activity) {
        super();
        mActivity = activity;
    }

    public ZTRetryAsyncHttpResponseHandler(Activity activity, ProgressDialog dialog) {
        super();
        mActivity = activity;
        mDialog = dialog;
    }

    /**
     * Dismisses the dialog directly on the calling thread, with no runOnUiThread posting. The
     * outer catch sends any other exception thrown in the block to onSuccessErrorCallback with the
     * same code and body. Those include runtime errors from handleHttpResponse or from the toasts.
     */
    public void onSuccess(int statusCode, String content) {
        try {
            if (mActivity != null && !mActivity.isFinishing() && mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }

            ZTGiantCommonUtils.ZTLog.d("onSuccess ", "status code:" + statusCode + "\ncontent:" + content);
            if ((HttpStatus.SC_OK == statusCode || HttpStatus.SC_CREATED == statusCode)) {
                if (TextUtils.isEmpty(content)) {
                    ZTGiantCommonUtils.ZTToast.showLong(mActivity, "服务器错误-code:" + statusCode + "----响应内容为空");
                    onSuccessErrorCallback(statusCode, content);
                } else {
                    try {
                        JSONObject jsonData = new JSONObject(content);
                        handleHttpResponse(jsonData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ZTGiantCommonUtils.ZTToast.showLong(mActivity, "服务器错误-code:" + statusCode + "----JSON解析错误" + content);
                        onSuccessErrorCallback(statusCode, content);
                    }
                }
            } else if (HttpStatus.SC_NO_CONTENT == statusCode) {
                onSuccessErrorCallback(statusCode, content);
            } else {
                ZTGiantCommonUtils.ZTToast.showShort(mActivity, "服务器错误-code:" + statusCode + "-----" + content);
                onSuccessErrorCallback(statusCode, content);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onSuccessErrorCallback(statusCode, content);
        }

    }

    /**
     * Empty hook: a 200 or 201 JSON body is parsed and then dropped unless a subclass overrides
     * this.
     */
    public void handleHttpResponse(JSONObject jsonObject) throws JSONException {
    }

    /**
     * Only delegates to the parent. This class dismisses mDialog only in onSuccess, so nothing
     * here closes it after a failed request.
     */
    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
    }

    /**
     * 读取响应并分发消息，2xx但返回内容不是JSON时视为DNS指向错误（204 无内容除外）
     */
    @Override
    void sendResponseMessage(HttpResponse response) {
        // Reads and buffers the whole body as UTF-8 before sorting. Codes of 500 and up take the
        // network-error path with the body. A 2xx that is neither 204 nor JSON takes that path
        // with a fixed message. Other codes, such as 404, take the failure path.
        StatusLine status = response.getStatusLine();
        String responseBody = null;
        try {
            HttpEntity temp = response.getEntity();
            if (temp != null) {
                responseBody = EntityUtils.toString(new BufferedHttpEntity(temp), "UTF-8");
            }
        } catch (IOException e) {
            sendFailureMessage(e, (String) null);
            return;
        }

        if (status.getStatusCode() >= 500) {
            sendNetErrorMessage(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), responseBody);
        } else if (status.getStatusCode() >= 200 && status.getStatusCode() < 300) {
            Header header = response.getFirstHeader("Content-Type");
            if (HttpStatus.SC_NO_CONTENT == status.getStatusCode() || (header != null && header.getValue().contains("application/json"))) {
                sendSuccessMessage(status.getStatusCode(), responseBody);
            } else {
                sendNetErrorMessage(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), "DNS指向错误");
            }
        } else {
            sendFailureMessage(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), responseBody);
        }
    }

}
