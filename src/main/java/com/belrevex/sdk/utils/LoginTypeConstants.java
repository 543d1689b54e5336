/*
 * Defines the integer codes for this SDK's own login types and two tests on them. Account is 0,
 * guest is -2 and recovered guest is -3. -1 is left free, and AccountManager uses it for "no
 * login".
 */
package com.belrevex.sdk.utils;

/**
 * 本 SDK 的登录方式。
 */
public class LoginTypeConstants {

    /**
     * 帐号密码登录（含快速注册）。
     */
    public static final int TYPE_ACCOUNT = 0;
    /**
     * 游客试玩。
     */
    public static final int TYPE_GUEST = -2;
    /**
     * 用恢复码找回的游客帐号。
     */
    public static final int TYPE_RECOVERY = -3;

    /**
     * 是否本 SDK 自己的登录方式（帐号、游客、找回帐号）。
     */
    public static boolean isBelrevexLogin(int loginType) {
        // Any other value, such as -1 or a channel login type, returns false.
        return loginType == TYPE_ACCOUNT || loginType == TYPE_GUEST || loginType == TYPE_RECOVERY;
    }

    /**
     * 游客类帐号尚未绑定帐号，需要绑定。
     */
    public static boolean isNeedBind(int loginType) {
        // Account logins (0) are excluded, so only the two guest-style types ask to bind.
        return loginType == TYPE_GUEST || loginType == TYPE_RECOVERY;
    }
}
