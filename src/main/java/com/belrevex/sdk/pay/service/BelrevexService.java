/*
 * Client for three charge server calls. Each is a POST to the base URL from HLPaySDK plus a path,
 * carrying product, channel and login parameters built by getUserParams. saveOpenLog runs without
 * a progress dialog and only logs the reply. getRealPayChannels and getRechargeRecords pass every
 * reply through getFailInfo and report either a parsed result or a failure text through
 * HttpResult. The login is read from AbstractChannelInterfaceImpl.userLoginResponse at call time.
 */
package com.belrevex.sdk.pay.service;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.ChannelInfo;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.pay.HLPaySDK;
import com.belrevex.sdk.pay.model.ChannelModel;
import com.belrevex.sdk.pay.model.RechargeRecordModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 充值服务器接口：支付页打开日志、可用支付方式、充值记录
 */
public class BelrevexService {

    /**
     * Receives either onSuccess with the parsed data or onFail with a text meant for the user.
     */
    public interface HttpResult<T> {
        void onSuccess(T data);

        void onFail(String desc);
    }

    /**
     * 记录支付页被打开，结果只写日志
     */
    public static void saveOpenLog() {
        // getUserParams reads the login without a null check, so this call needs a logged-in user.
        Map<String, String> params = getUserParams(AbstractChannelInterfaceImpl.userLoginResponse);
        params.put("amount", "" + HLPaySDK.instance.amount);
        new HttpTask(null, new AsyncHttpResponse() {

            @Override
            public void getMsg(int status, String msg) {
                LogUtil.d("saveOpenLog响应:" + status + "," + msg);
            }
        }).setUrl(getUrl("/saveOpenLog.hl")).setParams(params).setPost(true)
                .setShowProgressDialog(false).executeOnHttpTaskExecutor();
    }

    /**
     * 本产品本渠道可用的支付方式；value 为支付类型字符依次拼成的字符串，如 "1b2d"，不认识的类型跳过
     */
    public static void getRealPayChannels(Activity activity, final HttpResult<List<ChannelModel>> httpResult) {
        Map<String, String> params = getUserParams(AbstractChannelInterfaceImpl.userLoginResponse);
        params.put("amount", "" + HLPaySDK.instance.amount);
        new HttpTask(activity, new AsyncHttpResponse() {

            @Override
            public void getMsg(int status, String msg) {
                LogUtil.d("支付方式响应:" + msg);
                String failInfo = getFailInfo(status, msg);
                if (failInfo != null) {
                    httpResult.onFail(failInfo);
                    return;
                }
                List<ChannelModel> data = new ArrayList<ChannelModel>();
                // Each character of value is one channel type, kept in server order: for 1b2d,
                // getByType is called for 1, b, 2 and d, and any that return null are left out; an
                // empty value gives an empty list.
                for (char type : JSON.parseObject(msg).getString("value").toCharArray()) {
                    ChannelModel channelModel = ChannelModel.getByType(type);
                    if (channelModel != null) {
                        data.add(channelModel);
                    }
                }
                httpResult.onSuccess(data);
            }
        }).setUrl(getUrl("/getPayChannels.hl")).setParams(params).setPost(true).executeOnHttpTaskExecutor();
    }

    /**
     * 当前登录用户的充值记录；value 为记录数组
     */
    public static void getRechargeRecords(Activity activity, final HttpResult<List<RechargeRecordModel>> httpResult) {
        UserLoginResponse user = AbstractChannelInterfaceImpl.userLoginResponse;
        // Checked here because getUserParams would read fields of a null login.
        if (user == null) {
            httpResult.onFail("请先登录");
            return;
        }
        new HttpTask(activity, new AsyncHttpResponse() {

            @Override
            public void getMsg(int status, String msg) {
                LogUtil.d("充值记录响应:" + msg);
                String failInfo = getFailInfo(status, msg);
                if (failInfo != null) {
                    httpResult.onFail(failInfo);
                    return;
                }
                // value holds a JSON array as text, which fastjson maps onto RechargeRecordModel
                // by field name.
                httpResult.onSuccess(JSON.parseArray(JSON.parseObject(msg).getString("value"), RechargeRecordModel.class));
            }
        }).setUrl(getUrl("/getRechargeRecords.hl")).setParams(getUserParams(user)).setPost(true).executeOnHttpTaskExecutor();
    }

    private static String getUrl(String path) {
        return HLPaySDK.instance.buildPackageInfo.getChargeOpenApiUrl() + path;
    }

    /**
     * Numeric ids become strings through concatenation. The channel info comes from the build
     * package; the uid, token, channel uid and channel come from the given login.
     */
    private static Map<String, String> getUserParams(UserLoginResponse user) {
        ChannelInfo channelInfo = HLPaySDK.instance.buildPackageInfo.getChannelInfo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("productId", channelInfo.getProductId() + "");
        params.put("channelId", channelInfo.getId() + "");
        params.put("uid", user.getUid() + "");
        params.put("accessToken", user.getAccessToken());
        params.put("channelUid", user.getChannelUid());
        params.put("channel", user.getChannel());
        return params;
    }

    /**
     * 请求失败或服务器返回错误时给出描述，成功时返回 null
     */
    private static String getFailInfo(int status, String msg) {
        // Checks run from transport to content: a status other than 1, then an unusable or
        // non-object body, then the server's own success flag via Util.isSuccess, with
        // Util.createFailInfo supplying the text on failure.
        if (1 != status) {
            return "请求失败，status=" + status;
        }
        if (!Util.checkHttpResponse(msg) || !JSON.isValidObject(msg)) {
            return "请求超时，请稍后再试！";
        }
        return Util.isSuccess(msg) ? null : Util.createFailInfo(JSON.parseObject(msg));
    }
}
