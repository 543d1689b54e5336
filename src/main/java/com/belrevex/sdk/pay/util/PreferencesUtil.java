/*
 * Remembers the last pay type in a private preferences file.
 */
package com.belrevex.sdk.pay.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存上次成功使用的支付类型(ChannelModel 的 type)
 */
public class PreferencesUtil {

    private static final String PREFERENCES_NAME = "hl_pay";
    private static final String KEY_PAY_TYPE = "lastPayType";

    private SharedPreferences preferences;

    public PreferencesUtil(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public void savePayType(char payType) {
        // The char is widened to its int code for storage and cast back in getLastPayType; apply
        // writes it to disk in the background.
        preferences.edit().putInt(KEY_PAY_TYPE, payType).apply();
    }

    /**
     * 没有记录时返回 0，与任何支付类型都不相同
     */
    public char getLastPayType() {
        return (char) preferences.getInt(KEY_PAY_TYPE, 0);
    }
}
