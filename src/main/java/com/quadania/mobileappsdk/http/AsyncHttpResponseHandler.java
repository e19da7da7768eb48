/*
 * Turns an HTTP response into onSuccess or onFailure callbacks on the thread that built the
 * handler. The request thread calls sendResponseMessage, which reads the body and picks success or
 * failure from the status code. It then posts a two-entry Object array through a Handler, and
 * handleMessage unpacks that array and calls the overridable hooks.
 */
package com.quadania.mobileappsdk.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * 响应处理基类：后台线程读到的结果经 Handler 回到创建本对象的线程再回调
 */
public class AsyncHttpResponseHandler {
    private static final int SUCCESS_MESSAGE = 0;
    private static final int FAILURE_MESSAGE = 1;

    private Handler handler;

    public AsyncHttpResponseHandler() {
        // 线程没有 Looper 时直接在请求线程回调
        if (Looper.myLooper() != null) {
            // The Handler binds to the Looper of the constructing thread, so a handler built on
            // the main thread gets its callbacks on the main thread.
            handler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    AsyncHttpResponseHandler.this.handleMessage(msg);
                }
            };
        }
    }

    public void onSuccess(String content) {
    }

    public void onSuccess(int statusCode, String content) {
        // This form drops the status code and forwards to the one-argument form, so a subclass may
        // override either form.
        onSuccess(content);
    }

    public void onFailure(Throwable error, String content) {
    }

    public void onSuccessErrorCallback(int statusCode, String content) {
    }

    protected void sendSuccessMessage(int statusCode, String responseBody) {
        sendMessage(SUCCESS_MESSAGE, new Object[] { Integer.valueOf(statusCode), responseBody });
    }

    protected void sendFailureMessage(Throwable e, String responseBody) {
        sendMessage(FAILURE_MESSAGE, new Object[] { e, responseBody });
    }

    // 网络错误按失败回调
    protected void sendNetErrorMessage(Throwable e, String responseBody) {
        sendMessage(FAILURE_MESSAGE, new Object[] { e, responseBody });
    }

    void sendResponseMessage(HttpResponse response) {
        StatusLine status = response.getStatusLine();
        String responseBody = null;
        try {
            HttpEntity temp = response.getEntity();
            if (temp != null) {
                // The body is decoded as UTF-8 before the status is checked, so failures carry it
                // too; a response with no entity leaves it null.
                responseBody = EntityUtils.toString(new BufferedHttpEntity(temp), "UTF-8");
            }
        } catch (IOException e) {
            sendFailureMessage(e, (String) null);
            return;
        }

        // Any status of 300 or more counts as a failure: a 404 reaches onFailure as an
        // HttpResponseException holding 404 and the reason phrase, along with the body. Codes
        // below 300 go to onSuccess.
        if (status.getStatusCode() >= 300) {
            sendFailureMessage(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), responseBody);
        } else {
            sendSuccessMessage(status.getStatusCode(), responseBody);
        }
    }

    private void sendMessage(int what, Object obj) {
        Message msg = Message.obtain(null, what, obj);
        if (handler != null) {
            handler.sendMessage(msg);
        } else {
            // Without a Looper the callback runs at once on the calling thread, which for
            // AsyncHttpClient is its request thread.
            handleMessage(msg);
        }
    }

    private void handleMessage(Message msg) {
        Object[] response = (Object[]) msg.obj;
        switch (msg.what) {
            case SUCCESS_MESSAGE:
                onSuccess(((Integer) response[0]).intValue(), (String) response[1]);
                break;
            case FAILURE_MESSAGE:
                onFailure((Throwable) response[0], (String) response[1]);
                break;
            default:
                break;
        }
    }
}
