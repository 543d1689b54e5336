// Stand-in for the TouTiao (bytedance applog) reporting SDK (not served here): logs each game event it receives.
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {

    /**
     * These methods only write a log line, unlike the applog SDK, whose helper reports each one as
     * an applog event.
     */
    public static void onEventLogin(String method, boolean isSuccess) {
        Log.i(AppLog.TAG, "login method=" + method + ",isSuccess=" + isSuccess);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        Log.i(AppLog.TAG, "register method=" + method + ",isSuccess=" + isSuccess);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        Log.i(AppLog.TAG, "purchase type=" + contentType + ",name=" + contentName + ",id=" + contentId
                + ",number=" + contentNumber + ",channel=" + paymentChannel + ",currency=" + currency
                + ",isSuccess=" + isSuccess + ",amount=" + currencyAmount);
    }

    public static void onEventUpdateLevel(int level) {
        Log.i(AppLog.TAG, "updateLevel level=" + level);
    }

    public static void onEventCreateGameRole(String roleId) {
        Log.i(AppLog.TAG, "createGameRole roleId=" + roleId);
    }
}
