/*
 * Sends one BI metric: sendBIData checks the static package info, builds form parameters from it
 * and from the logged-in user, and posts them through an AccessHttpService task. The reply reaches
 * the optional SendBICallback as the raw message on status 1, and prefixed with "fail:" otherwise.
 */
package com.belrevex.open.fastaccess.channel.bi;

import android.app.Activity;

import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.open.fastaccess.channel.ChannelInfo;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.UrlUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏BI数据上报（/bi/sendBIData.hl）
 */
public class BiInterface {

    private final Activity activity;

    public BiInterface(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param metric     指标名
     * @param jsonString 指标数据（JSON文本）
     * @param callback   收到服务器应答，失败时为 "fail:" 加原因
     */
    public void sendBIData(String metric, String jsonString, final SendBICallback callback) {
        // Without package info there is neither a URL nor channel ids, so it reports "fail:not
        // init" at once, on the caller's thread, and sends nothing.
        if (AbstractChannelInterfaceImpl.buildPackageInfo == null) {
            LogUtil.e("BI上报失败，渠道未初始化：" + metric);
            if (callback != null) {
                callback.onResult("fail:not init");
            }
            return;
        }
        ChannelInfo channelInfo = AbstractChannelInterfaceImpl.buildPackageInfo.getChannelInfo();
        Map<String, String> params = new HashMap<String, String>();
        // + "" turns each id into text through String.valueOf, so a null value would become
        // "null".
        params.put("productId", channelInfo.getProductId() + "");
        params.put("channelId", channelInfo.getId() + "");
        UrlUtil.putAndUrlEncode(params, "biChannel", channelInfo.getBiChannel());
        UserLoginResponse user = AbstractChannelInterfaceImpl.userLoginResponse;
        // uid is left out before login; a logged-in user whose uid is null still sends "null".
        if (user != null) {
            params.put("uid", user.getUid() + "");
        }
        UrlUtil.putAndUrlEncode(params, "metric", metric);
        UrlUtil.putAndUrlEncode(params, "data", jsonString);
        AccessHttpService.createHttpTask(activity, new AsyncHttpResponse() {
            @Override
            public void getMsg(int status, String msg) {
                LogUtil.d("sendBIData status:" + status + ",msg:" + msg);
                if (callback != null) {
                    // Status codes follow AsyncHttpResponse, e.g. a connect timeout (status 2)
                    // with message "timeout" reaches the callback as "fail:timeout".
                    callback.onResult(status == 1 ? msg : "fail:" + msg);
                }
            }
        }).setUrl(AbstractChannelInterfaceImpl.buildPackageInfo.getAccessOpenApiUrl() + "/bi/sendBIData.hl")
                .setParams(params)
                .setPost(true)
                .executeOnHttpTaskExecutor();
    }
}
