/*
 * Collects form fields in insertion order for AsyncHttpClient and renders them as text for
 * display.
 */
package com.quadania.mobileappsdk.http;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 请求参数，按加入的顺序以表单形式提交
 */
public class RequestParams {
    private final LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        // Pairs with a null key or a null value are dropped; putting an existing key replaces its
        // value but keeps its first position.
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    List<NameValuePair> getParamsList() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return list;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            if (result.length() > 0) {
                result.append("&");
            }
            // Keys and values are joined without encoding: put("a","1") then put("b","x y") gives
            // a=1&b=x y, unlike the encoded body that is sent.
            result.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return result.toString();
    }
}
