/*
 * Groups the login and order endpoints as public static fields that are not final, so any code can
 * reassign them and later readers get the last value set.
 */
package com.quadania.mobileappsdk.common;

/**
 * SDK 常量
 */
public class ZTConsts {

    /**
     * 当前使用的登录及支付域名，DomainUtil 切换
     */
    public static class Config {
        public static String CONFIG_V3_LOGIN_URL = "https://passport.primary.example";
        public static String CONFIG_V4_LOGIN_URL = "https://passport.primary-mobile.example";
        public static String CONFIG_V5_LOGIN_URL = "https://passport-api.sdk.primary.example";
        public static String CONFIG_V3_CREATE_ORDER_URL = "https://pay.primary.example";
        public static String CONFIG_V4_CREATE_ORDER_URL = "https://pay.primary-mobile.example";
    }
}
