/*
 * Thin static wrapper over android.util.Log; every method passes its message through
 * String.valueOf first.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.util.Log;

/**
 * 日志工具，未指定TAG时使用默认TAG
 */
public class LogUtil {

    private static final String TAG = "fastaccess";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null", so callers can log values that
        // may be null without checking them first.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
