/*
 * Gates a login on an authorization code. The server marks the login response with needAuthorCode.
 * If no code is needed, the callback succeeds at once. Otherwise the response and callback are
 * parked in static fields and the authorization-code screen is opened. That screen later calls
 * onAuthorFinish, which empties the fields and resolves the parked callback exactly once. Only one
 * login can wait at a time.
 */
package com.belrevex.sdk.utils;

import android.app.Activity;

import com.belrevex.open.fastaccess.channel.callback.CommonCallback;
import com.belrevex.sdk.activity.BaseContentActivity;
import com.belrevex.sdk.model.BelrevexUserLoginResponse;

import java.util.Map;

/**
 * 授权码（激活码）检查：登录应答 value.extendInfo.needAuthorCode 为 true 时，必须在授权码界面
 * （BaseContentActivity type 4）通过服务器校验后才能继续登录；放弃时回到登录界面。
 */
public class AuthorCodeUtil {

    /**
     * A second checkAuthor before onAuthorFinish overwrites both fields, so the first callback is
     * never called.
     */
    private static BelrevexUserLoginResponse pendingResponse;
    private static CommonCallback pendingCallback;

    /**
     * 不需要授权码时直接回调成功；需要时打开授权码界面，结果由该界面经 onAuthorFinish 回调：
     * 成功 process(0, true)，放弃 process(0, false, "return_login")。
     */
    public static void checkAuthor(Activity activity, BelrevexUserLoginResponse response, CommonCallback callback) {
        if (!needAuthorCode(response)) {
            callback.process(0, true);
            return;
        }
        pendingResponse = response;
        pendingCallback = callback;
        BaseContentActivity.start(activity, BaseContentActivity.Type_AuthorCode);
    }

    private static boolean needAuthorCode(BelrevexUserLoginResponse response) {
        Map<String, Object> extendInfo = response.getExtendInfo();
        // String.valueOf accepts either a Boolean true or the text "true" in any case. A missing
        // key becomes "null" and counts as not needed.
        return extendInfo != null && "true".equalsIgnoreCase(String.valueOf(extendInfo.get("needAuthorCode")));
    }

    /**
     * 等待授权码的登录；没有时为 null。
     */
    public static BelrevexUserLoginResponse getPendingResponse() {
        return pendingResponse;
    }

    /**
     * 授权码界面的结果，只回调一次。放弃时清除自动登录，回到登录界面后不会再次自动登录同一帐号。
     */
    public static void onAuthorFinish(boolean passed) {
        CommonCallback callback = pendingCallback;
        // The fields are cleared before calling out, so a repeated or late onAuthorFinish finds no
        // callback and returns.
        pendingCallback = null;
        pendingResponse = null;
        if (callback == null) {
            return;
        }
        if (passed) {
            callback.process(0, true);
        } else {
            AccountManager.clearLoginType();
            callback.process(0, false, "return_login");
        }
    }
}
