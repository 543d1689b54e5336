/*
 * Does two things for the real-name flow. sendRealNameBi packs an event into JSON and sends it
 * through the BI interface, and a failure only logs. getRealNameInfo posts the login's identity to
 * the server and sorts the reply into three cases. The callback's onFail gets a network error or
 * the server's error text. onSuccess gets the parsed real-name fields, with defaults for any field
 * that is missing.
 */
package com.belrevex.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.bi.SendBICallback;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.callback.RealNameCallBack;
import com.belrevex.sdk.channel.Constants;
import com.belrevex.sdk.model.BelrevexUserLoginResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名信息查询与实名流程的打点。
 */
public class RealNameUtil {

    /**
     * The metric name every real-name event is sent under.
     */
    private static final String BI_METRIC = "realname";

    /**
     * 实名流程打点，经 BI 接口（/bi/sendBIData.hl，metric "realname"）发出。
     *
     * @param uid   当前用户，未知时为 null
     * @param event 事件名
     * @param msg   说明
     * @param code  事件编号
     */
    public static void sendRealNameBi(Context context, Long uid, final String event, String msg, String code) {
        // The four arguments are placed into one JSON object, which is sent as a string.
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        data.put("event", event);
        data.put("msg", msg);
        data.put("code", code);
        // 打点失败只记录日志，不影响登录、实名流程
        try {
            // The result callback only logs the server's reply, so the caller is never told the
            // outcome.
            FastSdk.getBiInterface(context).sendBIData(BI_METRIC, data.toJSONString(), new SendBICallback() {
                @Override
                public void onResult(String result) {
                    LogUtil.d("realname bi " + event + ": " + result);
                }
            });
        } catch (Exception e) {
            LogUtil.e("realname bi " + event + " 发送失败", e);
        }
    }

    /**
     * 向服务器查询登录帐号的实名信息（/login/realNameAndAge.hl，value 为 JSON 字符串：
     * realName 标志 1/0、name、identityCard、adult、age、identityCardType）。未实名或没有证件号时按未实名回调。
     */
    public static void getRealNameInfo(Activity activity, BelrevexUserLoginResponse response, final RealNameCallBack callBack) {
        // The endpoint is built from the package's open-API base URL.
        String url = HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl() + "/login/realNameAndAge.hl";
        Map<String, String> params = new HashMap<String, String>();
        params.put("productId", HLAccountSDK.instance.buildPackageInfo.getProductId() + "");
        params.put("accessToken", response.getAccessToken());
        // Numeric ids are turned into strings by appending "" because the params map holds only
        // strings.
        params.put("uid", response.getUid() + "");
        params.put("channelUid", response.getChannelUid());
        params.put("channel", response.getChannel());
        new HttpTask(activity, new AsyncHttpResponse() {
            @Override
            public void getMsg(int statusCode, String msg) {
                LogUtil.d("realNameAndAge response=" + msg);
                // A status other than 1, a body Util.checkHttpResponse rejects, or a body that
                // isn't a JSON object all fall back to the generic network-error text.
                if (statusCode != 1 || !Util.checkHttpResponse(msg) || !JSON.isValidObject(msg)) {
                    callBack.onFail(activity.getString(R.string.hl_net_work_error));
                    return;
                }
                JSONObject object = JSON.parseObject(msg);
                // The body parsed, but the server reports a failure, so its own message goes to
                // onFail.
                if (!Util.isSuccess(msg)) {
                    callBack.onFail(Util.createFailInfo(object));
                    return;
                }
                String value = object.getString("value");
                // value is itself a JSON string. If it is missing or not an object, an empty
                // object is used, which yields realName 0, adult false, the China card type and a
                // null age.
                JSONObject info = JSON.isValidObject(value) ? JSON.parseObject(value) : new JSONObject();
                // realName 是已实名标志 1/0，姓名在 name
                String realName = info.getString("name");
                String identityCard = info.getString("identityCard");
                // A realName flag of 1 with an empty identityCard still counts as not verified.
                boolean hasRealName = info.getIntValue("realName") == 1 && !TextUtils.isEmpty(identityCard);
                // Integer.equals is used, so a missing adult field (null) counts as not adult
                // instead of throwing.
                boolean adult = Constants.ADULT_ALREADY.equals(info.getInteger("adult"));
                // The default applies only when the key is absent. A present but null value is
                // read as 0 by getIntValue.
                int identityCardType = info.containsKey("identityCardType")
                        ? info.getIntValue("identityCardType") : Constants.IDENTITY_TYPE_CHINA;
                // age is passed as a nullable Integer, so the callback must handle null.
                callBack.onSuccess(hasRealName, adult, identityCardType, info.getInteger("age"), identityCard, realName);
            }
        }).setUrl(url).setParams(params).executeOnHttpTaskExecutor();
    }
}
