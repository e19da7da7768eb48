/*
 * Sends form POSTs through one pooled HttpClient, starting a new background thread for each call,
 * and hands the outcome to an AsyncHttpResponseHandler. The handler reads the body and routes
 * success or failure back to its own thread; this class only builds the request and catches
 * transport errors.
 */
package com.quadania.mobileappsdk.http;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * 异步HTTP客户端：请求在后台线程执行，结果交给 AsyncHttpResponseHandler，由它回到创建它的线程
 */
public class AsyncHttpClient {
    private static final int DEFAULT_TIMEOUT = 10 * 1000;

    private final CloseableHttpClient httpClient;

    public AsyncHttpClient() {
        // Every request from this client gets a 10-second connect timeout and a 10-second socket
        // read timeout.
        RequestConfig config = RequestConfig.custom().setConnectTimeout(DEFAULT_TIMEOUT)
                .setSocketTimeout(DEFAULT_TIMEOUT).build();
        // 只注册 http：系统自带的旧版 org.apache.http.conn.ssl 类会遮住 HttpClient 的同名类，
        // 使 SSLConnectionSocketFactory 无法加载，而插件的接口都是 http
        Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
        // useSystemProperties makes the client pick up JVM system settings such as proxy
        // properties, and the pooled manager lets concurrent posts share connections.
        httpClient = HttpClientBuilder.create().useSystemProperties()
                .setConnectionManager(new PoolingHttpClientConnectionManager(registry))
                .setDefaultRequestConfig(config).build();
    }

    public void post(String url, RequestParams params, final AsyncHttpResponseHandler responseHandler) {
        final HttpPost request = new HttpPost(url);
        if (params != null) {
            // With null params the POST has no body; otherwise the pairs are form-encoded as UTF-8
            // in the order they were put.
            request.setEntity(new UrlEncodedFormEntity(params.getParamsList(), StandardCharsets.UTF_8));
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CloseableHttpResponse response = httpClient.execute(request);
                    try {
                        responseHandler.sendResponseMessage(response);
                    } finally {
                        // The response is closed only after sendResponseMessage has read the body
                        // into a string, so the callbacks never touch the live stream.
                        response.close();
                    }
                } catch (IOException e) {
                    // Connection and I/O failures reach onFailure with a null body.
                    responseHandler.sendFailureMessage(e, (String) null);
                }
            }
        }, "AsyncHttpClient").start();
    }
}
