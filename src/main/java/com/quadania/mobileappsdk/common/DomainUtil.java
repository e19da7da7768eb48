/*
 * Rotates the login and order-creation base URLs held in the static fields of ZTConsts.Config, one
 * step per call. getInstance lazily creates one shared object. Its two counters remember which
 * host set comes next. switchLogindomain and switchPayDomain each write the URLs for the current
 * counter, then advance it and wrap it back to 1 once it passes maxLoginDomain or maxPayDomain.
 */
package com.quadania.mobileappsdk.common;

/**
 * 登录及支付域名切换，每次调用依次切换到下一组域名
 */
public class DomainUtil {
    private static DomainUtil instance;
    /**
     * Limit for longinflag before it wraps to 1. It is public and static, so the rotation length
     * can be changed at run time; at 1, every switch call writes the case 1 hosts.
     */
    public static int maxLoginDomain = 1;
    public static int maxPayDomain = 1;
    private int longinflag = 1;
    private int payflag = 1;

    public static DomainUtil getInstance() {
        if (instance == null) {
            instance = new DomainUtil();
        }
        return instance;
    }

    private DomainUtil() {
        longinflag = 1;
        payflag = 1;
    }

    /**
     * Logs the counter, writes the three login URLs for it, then advances it. Cases 1, 3, 4 and
     * default write the same hosts, so only case 2 differs. With maxLoginDomain 2, counter 1
     * writes case 1 and becomes 2; the next call writes case 2, becomes 3, passes 2 and wraps to
     * 1.
     */
    public void switchLogindomain() {
        ZTGiantCommonUtils.ZTLog.e("switchLogindomain", "当前重试次数" + longinflag);

        switch (longinflag) {
            case 1:
                ZTConsts.Config.CONFIG_V4_LOGIN_URL = "https://passport.primary-mobile.example";
                ZTConsts.Config.CONFIG_V3_LOGIN_URL = "https://passport.primary.example";
                ZTConsts.Config.CONFIG_V5_LOGIN_URL = "https://passport-api.sdk.primary.example";
                break;
            case 2:
                ZTConsts.Config.CONFIG_V4_LOGIN_URL = "https://channel.sdk.backup.example";
                ZTConsts.Config.CONFIG_V3_LOGIN_URL = "https://passport.sdk.backup.example";
                ZTConsts.Config.CONFIG_V5_LOGIN_URL = "https://passport-api.sdk.backup.example";
                break;
            case 3:
                ZTConsts.Config.CONFIG_V4_LOGIN_URL = "https://passport.primary-mobile.example";
                ZTConsts.Config.CONFIG_V3_LOGIN_URL = "https://passport.primary.example";
                ZTConsts.Config.CONFIG_V5_LOGIN_URL = "https://passport-api.sdk.primary.example";
                break;
            case 4:
                ZTConsts.Config.CONFIG_V4_LOGIN_URL = "https://passport.primary-mobile.example";
                ZTConsts.Config.CONFIG_V3_LOGIN_URL = "https://passport.primary.example";
                ZTConsts.Config.CONFIG_V5_LOGIN_URL = "https://passport-api.sdk.primary.example";
                break;
            default:
                ZTConsts.Config.CONFIG_V4_LOGIN_URL = "https://passport.primary-mobile.example";
                ZTConsts.Config.CONFIG_V3_LOGIN_URL = "https://passport.primary.example";
                ZTConsts.Config.CONFIG_V5_LOGIN_URL = "https://passport-api.sdk.primary.example";
                break;
        }
        longinflag++;
        if (longinflag > maxLoginDomain) {
            longinflag = 1;
        }
    }

    /**
     * Same rotation for the two order-creation URLs, bounded by maxPayDomain. Case 2 writes one
     * host to both fields, and every other counter value writes the case 1 pair.
     */
    public void switchPayDomain() {
        switch (payflag) {
            case 1:
                ZTConsts.Config.CONFIG_V4_CREATE_ORDER_URL = "https://pay.primary-mobile.example";
                ZTConsts.Config.CONFIG_V3_CREATE_ORDER_URL = "https://pay.primary.example";
                break;
            case 2:
                ZTConsts.Config.CONFIG_V4_CREATE_ORDER_URL = "https://pay.sdk.backup.example";
                ZTConsts.Config.CONFIG_V3_CREATE_ORDER_URL = "https://pay.sdk.backup.example";
                break;
            default:
                ZTConsts.Config.CONFIG_V4_CREATE_ORDER_URL = "https://pay.primary-mobile.example";
                ZTConsts.Config.CONFIG_V3_CREATE_ORDER_URL = "https://pay.primary.example";
                break;
        }
        payflag++;
        if (payflag > maxPayDomain) {
            payflag = 1;
        }
    }

}
