/*
 * Static helpers shared by the account and pay screens. isSuccess builds on checkHttpResponse and
 * fastjson to judge a reply, and createFailInfo turns a failed reply into user text.
 */
package com.belrevex.sdk.activity;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 帐号与支付界面共用的工具方法：资源查找、服务器通用应答 {"code":0,"msg":"...","value":...} 的判断。
 */
public class Util {

    /**
     * Eleven digits: a 1, then 3 to 9, then nine more digits, so a number starting "12" fails.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 按名称查找本应用包内的资源 id，找不到时为 0。
     */
    public static int getResID(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * 有应答（非空）；是否为 JSON 由调用方自己判断。
     */
    public static boolean checkHttpResponse(String response) {
        return !TextUtils.isEmpty(response);
    }

    /**
     * 应答的 code 为 0 时成功。
     */
    public static boolean isSuccess(String response) {
        if (!checkHttpResponse(response) || !JSON.isValidObject(response)) {
            return false;
        }
        JSONObject object = JSON.parseObject(response);
        // A missing code fails, and getIntValue also converts numeric text, so {"code":"0"}
        // passes.
        return object.containsKey("code") && object.getIntValue("code") == 0;
    }

    /**
     * 失败提示：服务器的 msg 加上 code，例如 "密码错误(1002)"。
     */
    public static String createFailInfo(JSONObject response) {
        // A missing key gives null, so a reply without msg reads as "null(1002)".
        return response.getString("msg") + "(" + response.getString("code") + ")";
    }

    /**
     * 中国大陆 11 位手机号。
     */
    public static boolean checkPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * 把毫秒时间（字符串）按格式输出，例如 dateFormat("1588291200000", "yyyy_MM_dd_hh_mm")。
     */
    public static String dateFormat(String millis, String pattern) {
        // Builds a new formatter on each call and uses the device time zone; input that is not
        // digits throws NumberFormatException.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(millis)));
    }
}
