/*
 * Base class for channel implementations. It holds the state the framework shares and answers
 * optional features with a not-supported reply, so a subclass overrides only what its channel
 * offers. The build info and the last logged-in user are static, so every instance and helpers
 * such as EquipmentDataSender read the same values. Lifecycle calls track the current Activity
 * context, which the login-callback report uses. Role data and login results go to the access
 * server with parameters from userParams, whose user fields appear only after a login has set
 * userLoginResponse.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.callback.CommonCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.UrlUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 渠道实现的基类：保存框架共用的状态（打包信息、登录用户、初始化配置、回调），
 * 并为渠道没有实现的功能给出"不支持"的默认应答。
 */
public abstract class AbstractChannelInterfaceImpl implements ChannelInterface {

    /**
     * Reason handed to callbacks whenever a default implementation refuses a feature.
     */
    private static final String NOT_SUPPORT = "当前渠道不支持该功能";

    /**
     * 打包信息，创建渠道时设置
     */
    public static BuildPackageInfo buildPackageInfo;

    /**
     * 最近一次登录成功的用户
     */
    public static UserLoginResponse userLoginResponse;

    /**
     * 初始化回调，渠道在 applicationInit 完成后调用
     */
    protected InitCallback initCallback;

    /**
     * 游戏的登录回调（FastSdk 包装后的 LoginCallbackProxy），渠道通过它通知登录结果
     */
    protected LoginCallback loginCallback;

    /**
     * /login/getInitConfig.hl 的应答
     */
    protected String initConfigResponse;

    /**
     * 服务端支付通知回调
     */
    protected ServerPayCallback serverPayCallback;

    private Context currentContext;

    public AbstractChannelInterfaceImpl(BuildPackageInfo buildPackageInfo) {
        // Overwrites the static build info, so the most recently constructed channel decides what
        // every other reader sees.
        AbstractChannelInterfaceImpl.buildPackageInfo = buildPackageInfo;
    }

    @Override
    public void onCreate(Context context) {
        currentContext = context;
    }

    /**
     * 当前游戏Activity
     */
    public Context getCurrentContext() {
        return currentContext;
    }

    @Override
    public void onResume(Context context) {
        // The resuming Activity becomes the current context, so after a switch the login report
        // uses the Activity on screen.
        currentContext = context;
    }

    @Override
    public void onPause(Context context) {
        LogUtil.d("onPause:" + context);
    }

    @Override
    public void onDestroy(Context context) {
        // Clears only when the destroyed context is the one held, so destroying an older Activity
        // after another has resumed keeps the newer one.
        if (currentContext == context) {
            currentContext = null;
        }
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        LogUtil.d("onActivityResult:requestCode=" + requestCode + ",resultCode=" + resultCode);
    }

    public void setServerPayCallback(ServerPayCallback serverPayCallback) {
        this.serverPayCallback = serverPayCallback;
    }

    /**
     * 角色信息先报给服务器（已登录时），再交给渠道
     */
    @Override
    public void setUserExtData(Context context, Map<String, String> userExtData) {
        // The server report needs a uid and token, so it is sent only after a login; the channel
        // hook below runs either way.
        if (userLoginResponse != null) {
            Map<String, String> params = userParams();
            for (Map.Entry<String, String> entry : userExtData.entrySet()) {
                UrlUtil.putAndUrlEncode(params, entry.getKey(), entry.getValue());
            }
            // The context is cast to Activity for the http task. The result is only logged, so a
            // failed report never reaches the game.
            AccessHttpService.createHttpTask((Activity) context, new AsyncHttpResponse() {
                @Override
                public void getMsg(int status, String msg) {
                    LogUtil.d("saveGameInfo status:" + status + ",msg:" + msg);
                }
            }).setUrl(buildPackageInfo.getAccessOpenApiUrl() + "/login/saveGameInfo.hl")
                    .setParams(params)
                    .setPost(true)
                    .executeOnHttpTaskExecutor();
        } else {
            LogUtil.w("未登录，角色信息不上报服务器");
        }
        // Called whether or not the server report was sent.
        setUserExtData0(context, userExtData);
    }

    /**
     * 渠道处理角色信息
     */
    protected abstract void setUserExtData0(Context context, Map<String, String> userExtData);

    @Override
    public Map<Integer, String> getSpecialFunctionCodes() {
        // A fresh empty map, so FastSdk.hasFunctionCode is false for every code unless a channel
        // overrides this.
        return new HashMap<Integer, String>();
    }

    /**
     * 默认没有特殊功能：参数中的回调收到失败
     */
    @Override
    public void invokeSpecialFunction(int functionCode, Object... params) {
        LogUtil.w("invokeSpecialFunction not support:" + functionCode);
        // A null varargs array is skipped. Each argument of the callback-package CommonCallback
        // type gets a failure with the function code, and other arguments are ignored.
        if (params != null) {
            for (Object param : params) {
                if (param instanceof CommonCallback) {
                    ((CommonCallback) param).process(functionCode, false, NOT_SUPPORT);
                }
            }
        }
    }

    @Override
    public boolean hasAccountManage() {
        return false;
    }

    @Override
    public void getRealNameAuth(Activity context, RealNameAuthCallBack callBack, boolean forcedRealName) {
        callBack.notSupport();
    }

    @Override
    public void getProductInfo(List<String> productIds, ProductCallback callback) {
        callback.onFail(NOT_SUPPORT);
    }

    @Override
    public void facebookShare(FacebookShareType type, String content, FacebookShareCallback callback) {
        callback.onError(NOT_SUPPORT);
    }

    /**
     * 上报调起渠道登录
     */
    protected void sendInvokeChannelLogin() {
        // Records that the channel login was invoked, through the equipment report that carries
        // device and user fields.
        EquipmentDataSender.send(UserExtDataKeys.Action.invoke_login);
    }

    /**
     * 把渠道登录回调的结果报给服务器，例如 "success"、"fail:原因"
     */
    protected void sendLoginCallbck(String callbackInfo) {
        Map<String, String> params = userParams();
        // The server ties the result to the device by udid, which is still null if
        // AccessHttpService.init has not run.
        params.put("udid", AccessHttpService.getUDID());
        UrlUtil.putAndUrlEncode(params, "callbackInfo", callbackInfo);
        // Uses the Activity tracked by the lifecycle calls; after onDestroy has cleared it, null
        // is passed to the http task.
        AccessHttpService.createHttpTask((Activity) getCurrentContext(), new AsyncHttpResponse() {
            @Override
            public void getMsg(int status, String msg) {
                LogUtil.d("saveCallbackInfo status:" + status + ",msg:" + msg);
            }
        }).setUrl(buildPackageInfo.getAccessOpenApiUrl() + "/saveCallbackInfo.hl")
                .setParams(params)
                .setPost(true)
                .executeOnHttpTaskExecutor();
    }

    /**
     * 支付透传参数：uid|渠道id|未登录用户id|||游戏的透传参数，缺少的字段写 "null"，
     * 例如 uid 123、渠道 7、无未登录用户id、游戏参数 "abc" 得到 "123|7|null|||abc"
     *
     * @param userId       未登录时的用户id，可为空
     * @param encode       是否对结果做url编码
     * @param callbackInfo 游戏的透传参数
     */
    protected String getCallBackInfo(String userId, boolean encode, String callbackInfo) {
        // With no login, uid is null and the concatenation writes the text null, as it does for an
        // empty userId.
        Long uid = userLoginResponse == null ? null : userLoginResponse.getUid();
        String info = uid + "|" + buildPackageInfo.getChannelInfo().getId() + "|" + (TextUtils.isEmpty(userId) ? null : userId)
                + "|||" + (callbackInfo == null ? "" : callbackInfo);
        if (encode) {
            try {
                // If encoding throws, the error is logged and the unencoded string is returned
                // instead.
                return URLEncoder.encode(info, "utf-8");
            } catch (Exception e) {
                LogUtil.e("透传参数编码失败", e);
            }
        }
        return info;
    }

    /**
     * 初始化配置 value 中 openCustomerService 为 true 时开启在线客服
     */
    protected boolean openCustomerService() {
        try {
            // The config wraps its settings as a JSON string under value, so it is parsed twice. A
            // null response, a missing value or bad JSON ends in the catch and gives false, as
            // does any text other than true in any letter case.
            String value = JSON.parseObject(initConfigResponse).getString("value");
            return "true".equalsIgnoreCase(JSON.parseObject(value).getString("openCustomerService"));
        } catch (Exception e) {
            LogUtil.e("读取客服配置失败", e);
            return false;
        }
    }

    /**
     * 产品、渠道和当前登录用户的请求参数
     */
    private Map<String, String> userParams() {
        Map<String, String> params = new HashMap<String, String>();
        ChannelInfo channelInfo = buildPackageInfo.getChannelInfo();
        // Ids are added as plain text while the channel name and user strings are URL-encoded; a
        // null id becomes the text null.
        params.put("productId", channelInfo.getProductId() + "");
        params.put("channelId", channelInfo.getId() + "");
        UrlUtil.putAndUrlEncode(params, "channel", channelInfo.getChannel());
        // User fields are added only once a login has stored userLoginResponse.
        if (userLoginResponse != null) {
            params.put("uid", userLoginResponse.getUid() + "");
            UrlUtil.putAndUrlEncode(params, "accessToken", userLoginResponse.getAccessToken());
            UrlUtil.putAndUrlEncode(params, "channelUid", userLoginResponse.getChannelUid());
        }
        return params;
    }
}
