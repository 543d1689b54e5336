/*
 * Static helpers over one private preference file; every value is written as a string, and numbers
 * are parsed back when read.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具，所有值都按字符串保存，getInt可读取putString保存的数字（如节假日表）
 */
public class PreferencesUtils {

    private static final String PREFERENCE_NAME = "fastaccess_channel";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a get that follows
        // sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        putString(context, key, String.valueOf(value));
    }

    /**
     * 没有保存过或不是数字时返回-1
     */
    public static int getInt(Context context, String key) {
        return getInt(context, key, -1);
    }

    /**
     * Parses the trimmed text, so " 42 " gives 42, while "4.2", "abc" or a missing key all give
     * the default.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        String value = getString(context, key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * After a key is removed, later getInt calls return their default.
     */
    public static void remove(Context context, String key) {
        getPreferences(context).edit().remove(key).apply();
    }
}
