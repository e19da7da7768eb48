/*
 * Holds one process-wide user-info map; getUserInfo returns that same map, so every caller reads
 * and writes shared entries.
 */
package com.quadania.mobileappsdk.common;

import java.util.HashMap;

/**
 * SDK 的公共数据：当前用户信息（account 等）及配置项（如 config.active.log）
 */
public abstract class IZTLibBase {
    private static final HashMap<String, String> mUserInfo = new HashMap<String, String>();

    public static HashMap<String, String> getUserInfo() {
        return mUserInfo;
    }
}
