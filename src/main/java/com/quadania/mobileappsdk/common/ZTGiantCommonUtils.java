/*
 * Wraps Android Log and Toast in static helpers that tolerate a null message or a null context.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * 公共工具：日志与提示
 */
public class ZTGiantCommonUtils {

    public static class ZTLog {
        public static void d(String tag, String msg) {
            // A null message is logged as an empty string instead of being passed through to Log.
            Log.d(tag, msg == null ? "" : msg);
        }

        public static void e(String tag, String msg) {
            Log.e(tag, msg == null ? "" : msg);
        }
    }

    public static class ZTToast {
        public static void showLong(Context context, String msg) {
            show(context, msg, Toast.LENGTH_LONG);
        }

        public static void showShort(Context context, String msg) {
            show(context, msg, Toast.LENGTH_SHORT);
        }

        private static void show(Context context, String msg, int duration) {
            // Without a context there is nothing to build a toast from, so the call is silently
            // skipped.
            if (context == null) {
                return;
            }
            Toast.makeText(context, msg, duration).show();
        }
    }
}
