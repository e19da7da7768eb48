/*
 * Reads and writes strings in one private preferences file that every caller shares.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的键值存储
 */
public class ZTSharedPrefs {
    private static final String PREFS_NAME = "ztgiant_sdk_prefs";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing key yields "", so an absent key and a stored empty string look the same.
        return getPrefs(context).getString(key, "");
    }

    public static void putPair(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }
}
