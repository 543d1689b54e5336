/*
 * Static facade the game calls. onCreate reads the packaging settings, builds the channel, sets up
 * shared HTTP state and fetches the init config; only then does it publish the channel and start
 * it. Until then channel is null: most action methods log an error and do nothing, the has-checks
 * return false, getChannelInfo returns null and lifecycle calls are dropped. Results reach the
 * game through the InitCallback given to onCreate, the login callback wrapped by setLoginCallback,
 * and per-call callbacks.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.application.OldProcessApplicationImpl;
import com.belrevex.open.fastaccess.channel.bi.BiInterface;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.callback.LoginCallbackProxy;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;
import com.belrevex.open.fastaccess.channel.impl.belrevex.BELREVEXChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.msa.MiitHelper;
import com.belrevex.open.fastaccess.channel.util.AnnouncementUtil;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

/**
 * 游戏调用的入口。onCreate 读取打包信息、创建渠道、拉取初始化配置，之后的调用都转给渠道。
 */
public class FastSdk {

    /**
     * Set only after the init config succeeds and the announcement allows play; cleared at the
     * start of every onCreate.
     */
    private static AbstractChannelInterfaceImpl channel;
    private static String sdkVersion;

    /**
     * 初始化：读取 channel_config.json，创建渠道，设置http公共头，取设备OAID，
     * 拉取 /login/getInitConfig.hl，显示公告，然后调用渠道的 onCreate 和 applicationInit，
     * 由渠道回调 initCallback。
     */
    public static void onCreate(final Activity activity, final InitCallback initCallback) {
        // Read first, so getSdkVersion works even when init later fails.
        sdkVersion = readSdkVersion(activity);
        final BuildPackageInfo buildPackageInfo = OldProcessApplicationImpl.getBuildPackageInfo(activity);
        if (buildPackageInfo == null) {
            // Fails at once, without any request, when the config asset can't be read.
            initCallback.onInitFail("读取channel_config.json失败");
            return;
        }
        // 渠道在拉到初始化配置、执行 onCreate 时才交给 FastSdk，之前的生命周期调用不转给它
        channel = null;
        // Created now so its init callback can be wired, but not published to channel until the
        // config request succeeds.
        final AbstractChannelInterfaceImpl created = new BELREVEXChannelInterfaceImpl(buildPackageInfo);
        // 渠道没有给出初始化信息时，游戏收到初始化配置（getInitConfig 的 value）
        created.initCallback = new InitCallback() {
            @Override
            public void onInitSuccess(String res) {
                // For a null result, the game gets the server's value string read from
                // initConfigResponse, which is stored before applicationInit runs.
                initCallback.onInitSuccess(res != null ? res : JSON.parseObject(created.initConfigResponse).getString("value"));
            }

            @Override
            public void onInitFail(String msg) {
                initCallback.onInitFail(msg);
            }
        };
        // Must run before the config request, since createHttpTask reads these timeouts and the
        // shared headers.
        AccessHttpService.init(activity, buildPackageInfo, 20000, 12000, 3);
        // OAID回调里上报打开应用
        new MiitHelper().getDeviceIds(activity);

        // The channel id goes into the query string, so a null id is sent as the text null.
        String url = buildPackageInfo.getAccessOpenApiUrl() + "/login/getInitConfig.hl?channelId=" + buildPackageInfo.getChannelInfo().getId();
        AccessHttpService.createHttpTask(activity, new AsyncHttpResponse() {
            @Override
            public void getMsg(int status, String msg) {
                LogUtil.d("getInitConfig status:" + status + ",msg:" + msg);
                // Any non-null reason ends init through the game's callback, and the channel is
                // never started.
                String reason = initConfigFailReason(status, msg);
                if (reason != null) {
                    initCallback.onInitFail(reason);
                    return;
                }
                // Stored before the announcement check so the channel and setLoginCallback can
                // read the config later.
                created.initConfigResponse = msg;
                boolean canGoOn;
                try {
                    // Tells whether the game may continue past the announcement; a parse error
                    // here counts as an init failure.
                    canGoOn = AnnouncementUtil.checkAnnouncementType(activity, msg);
                } catch (Exception e) {
                    LogUtil.e("初始化配置解析失败", e);
                    initCallback.onInitFail("初始化配置解析失败:" + e.getMessage());
                    return;
                }
                // 不能关闭的公告表示停服，初始化不再继续
                if (!canGoOn) {
                    initCallback.onInitFail("公告不可关闭，初始化停止");
                    return;
                }
                // Published only now, so earlier lifecycle calls never reached the channel.
                // onCreate runs before applicationInit so the channel has its context first.
                channel = created;
                channel.onCreate(activity);
                channel.applicationInit(activity);
            }
        }).setUrl(url).executeOnHttpTaskExecutor();
    }

    /**
     * 初始化配置可用时返回null，否则返回原因
     */
    private static String initConfigFailReason(int status, String msg) {
        // Only status 1 goes on to parse the body; any other status returns the message as the
        // reason.
        if (status != 1) {
            return msg;
        }
        // The body must be a JSON object; empty text or a non-object fails with the body appended.
        if (TextUtils.isEmpty(msg) || !JSON.isValidObject(msg)) {
            return "初始化配置应答无效:" + msg;
        }
        ReturnValue returnValue = JSON.parseObject(msg, ReturnValue.class);
        // A reply marked unsuccessful gives its message and code, so msg closed with code 5 yields
        // closed(5).
        if (!returnValue.isSuccess()) {
            return returnValue.getMsg() + "(" + returnValue.getCode() + ")";
        }
        return null;
    }

    /**
     * assets/sdk_version.txt 第一行冒号后的部分，例如 "sdkVersion:4.5.2" 得到 "4.5.2"
     */
    private static String readSdkVersion(Context context) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open("sdk_version.txt"), "utf-8"));
            String line = reader.readLine();
            if (line == null) {
                return null;
            }
            // Returns the text after the first colon, trimmed; a line without a colon is returned
            // whole, trimmed. An empty file gives null.
            int index = line.indexOf(':');
            return (index >= 0 ? line.substring(index + 1) : line).trim();
        } catch (Exception e) {
            LogUtil.e("获取sdk版本文件失败", e);
            return null;
        } finally {
            // Closed in finally so a failed read still releases the asset stream.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    LogUtil.e("关闭sdk版本文件失败", e);
                }
            }
        }
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    private static boolean isInit() {
        if (channel == null) {
            LogUtil.e("FastSdk必须先进行初始化");
            return false;
        }
        return true;
    }

    /**
     * 设置游戏的登录回调，包装为 LoginCallbackProxy（心跳、防沉迷）后交给渠道
     */
    public static void setLoginCallback(LoginCallback loginCallback) {
        if (isInit()) {
            // Does nothing before init succeeds, so the game has to call this after onCreate has
            // reported success. The proxy context comes from the channel and its stored init
            // config.
            LoginCallbackProxy.setContext(channel, channel.initConfigResponse);
            // Replaces any earlier callback; the channel reports login results through this field.
            channel.loginCallback = new LoginCallbackProxy(loginCallback);
        }
    }

    public static void login(Context context, Object customParam) {
        if (isInit()) {
            channel.login(context, customParam);
        }
    }

    public static void logout(Context context, Object customParam) {
        if (isInit()) {
            channel.logout(context, customParam);
        }
    }

    public static void exit(Context context, Object customParam, ExitCallback exitCallback) {
        if (isInit()) {
            channel.exit(context, customParam, exitCallback);
        }
    }

    /**
     * 简单支付：数量1，结果只记日志
     *
     * @param amount 金额（分）
     */
    public static void pay(Context context, String itemName, int amount, String callbackInfo) {
        // The count is fixed at 1 and the result only goes to the log, so the game cannot react to
        // it.
        PayParams payParams = new PayParams();
        payParams.setItemName(itemName);
        payParams.setAmount(amount);
        payParams.setCount(1);
        payParams.setCallbackInfo(callbackInfo);
        pay(context, payParams, new PayCallback() {
            @Override
            public void onSuccess(String info) {
                LogUtil.i("支付成功:" + info);
            }

            @Override
            public void onFail(String error) {
                LogUtil.i("支付失败:" + error);
            }
        });
    }

    public static void pay(Context context, PayParams payParams, PayCallback payCallback) {
        if (isInit()) {
            channel.pay(context, payParams, payCallback);
        }
    }

    public static void setUserExtData(Context context, Map<String, String> userExtData) {
        if (isInit()) {
            channel.setUserExtData(context, userExtData);
        }
    }

    public static void getProductInfo(List<String> productIds, ProductCallback callback) {
        if (isInit()) {
            channel.getProductInfo(productIds, callback);
        }
    }

    public static BiInterface getBiInterface(Context context) {
        // Needs no init, but the context is cast to Activity.
        return new BiInterface((Activity) context);
    }

    public static void facebookShare(FacebookShareType type, String content, FacebookShareCallback callback) {
        if (isInit()) {
            channel.facebookShare(type, content, callback);
        }
    }

    /**
     * 初始化之前为null
     */
    public static ChannelInfo getChannelInfo() {
        // Reads the static build info only once a channel exists, so it returns null before init
        // succeeds even if the settings were read.
        return channel == null ? null : AbstractChannelInterfaceImpl.buildPackageInfo.getChannelInfo();
    }

    public static boolean hasFunctionCode(int functionCode) {
        // Logs no init error; returns false before init.
        return channel != null && channel.getSpecialFunctionCodes().containsKey(functionCode);
    }

    public static void invokeSpecialFunction(int functionCode, Object... params) {
        if (isInit()) {
            channel.invokeSpecialFunction(functionCode, params);
        }
    }

    public static void getRealNameAuth(Activity context, RealNameAuthCallBack callBack, boolean forcedRealName) {
        if (isInit()) {
            channel.getRealNameAuth(context, callBack, forcedRealName);
        }
    }

    public static boolean hasAccountManage() {
        return channel != null && channel.hasAccountManage();
    }

    public static void accountManage(Context context, Object data) {
        if (isInit()) {
            channel.accountManage(context, data);
        }
    }

    // ************************ 游戏Activity的生命周期 ************************

    public static void onResume(Activity activity) {
        // Lifecycle calls are dropped without the init error log until the channel is published.
        if (channel != null) {
            channel.onResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        if (channel != null) {
            channel.onPause(activity);
        }
    }

    public static void onDestroy(Activity activity) {
        if (channel != null) {
            channel.onDestroy(activity);
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (channel != null) {
            channel.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
