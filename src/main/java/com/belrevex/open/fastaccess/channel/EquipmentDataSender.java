/*
 * Posts device data to the access server for a named action, combining a cached device map with
 * product, channel and, after a login, user fields. The cache is built from the AccessHttpService
 * headers, so that service's init must run first for udid and extra to be present. Calling init
 * again after new headers arrive refreshes the cache for later sends.
 */
package com.belrevex.open.fastaccess.channel;

import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.UrlUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备数据上报（/login/sendEquipment.hl）：打开应用、调起登录、登录成功各报一次。
 */
public class EquipmentDataSender {

    /**
     * 设备数据，init时从请求头收集
     */
    private static Map<String, String> equipment;

    /**
     * 收集设备数据（udid、extra、oaid）。OAID到达后会重新调用，使后续上报带上OAID。
     */
    public static void init() {
        Map<String, String> data = new HashMap<String, String>();
        Map<String, String> headers = AccessHttpService.getHeaders();
        data.put("udid", AccessHttpService.getUDID());
        // extra和oaid在请求头里已是url编码后的值
        if (headers.containsKey("extra")) {
            data.put("extra", headers.get("extra"));
        }
        if (headers.containsKey("oaid")) {
            data.put("oaid", headers.get("oaid"));
        }
        equipment = data;
    }

    public static void send(final UserExtDataKeys.Action action) {
        BuildPackageInfo buildPackageInfo = AbstractChannelInterfaceImpl.buildPackageInfo;
        // Without build info there is no server URL or channel, so the report is dropped and
        // logged.
        if (buildPackageInfo == null) {
            LogUtil.e("设备数据上报失败，渠道未初始化：" + action);
            return;
        }
        if (equipment == null) {
            // The cache is built on the first send if nothing has built it yet.
            init();
        }
        // Copied so per-call fields stay out of the cached map that later sends reuse.
        Map<String, String> params = new HashMap<String, String>(equipment);
        ChannelInfo channelInfo = buildPackageInfo.getChannelInfo();
        params.put("productId", channelInfo.getProductId() + "");
        params.put("channelId", channelInfo.getId() + "");
        params.put("action", action.name());
        UserLoginResponse user = AbstractChannelInterfaceImpl.userLoginResponse;
        if (user != null) {
            params.put("uid", user.getUid() + "");
            // Here the channel comes from the login response, not from ChannelInfo as in
            // userParams.
            UrlUtil.putAndUrlEncode(params, "channel", user.getChannel());
            UrlUtil.putAndUrlEncode(params, "channelUid", user.getChannelUid());
        }
        AccessHttpService.createHttpTask(new AsyncHttpResponse() {
            @Override
            public void getMsg(int status, String msg) {
                LogUtil.d("sendEquipment " + action + ",status:" + status + ",msg:" + msg);
            }
        }).setUrl(buildPackageInfo.getAccessOpenApiUrl() + "/login/sendEquipment.hl")
                .setParams(params)
                .setPost(true)
                .executeOnHttpTaskExecutor();
    }
}
