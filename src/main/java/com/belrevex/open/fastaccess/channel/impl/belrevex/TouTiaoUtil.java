/*
 * Reports account, payment, level and lifecycle events to the AppLog SDK under
 * com.bytedance.applog. Every call goes through reflection, so the class still runs when that SDK
 * is not on the classpath. init must run first: it loads the AppLog, GameReportHelper and
 * UriConstants classes into static fields, builds an InitConfig from the channel's extend info and
 * starts AppLog. The other methods look up SDK methods on those fields at call time, and each
 * failure is caught and logged. login, loginOut and isResume also send custom events through
 * onEventV3, which parses a JSON string into an org.json object before handing it to AppLog.
 */
package com.belrevex.open.fastaccess.channel.impl.belrevex;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.ChannelInfo;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;

/**
 * Every member is static; the three class fields are assigned only in init, so until init loads
 * them they are null and lookups on them throw NullPointerException inside each method's catch.
 */
public class TouTiaoUtil {
    /**
     * AppLog
     */
    private static Class appLog;
    /**
     * GameReportHelper
     */
    private static Class gameReportHelper;
    /**
     * UriConstants
     */
    private static Class uriConfig;

    /**
     * The extend info parse and key reads run before the try block, so an exception from them
     * reaches the caller instead of being logged.
     */
    public static void init(Context context, ChannelInfo channelinfo) {
        JSONObject extendInfo = JSON.parseObject(channelinfo.getExtendInfo());
        String touTiaoChannel = extendInfo.getString("touTiaoChannel");
        // The channel falls back in order: the touTiaoChannel key, then the BI channel, then
        // channel and id joined by an underscore, e.g. channel "demo" with id 12 gives "demo_12".
        if (TextUtils.isEmpty(touTiaoChannel)) {
            touTiaoChannel = channelinfo.getBiChannel();
        }
        if (TextUtils.isEmpty(touTiaoChannel)) {
            touTiaoChannel = channelinfo.getChannel() + "_" + channelinfo.getId();
        }
        String touTiaoAid = extendInfo.getString("touTiaoAid");
        String touTiaoAppName = extendInfo.getString("touTiaoAppName");

        boolean touTiaoAbEnable = false;
        // getBoolean returns a boxed value; when the key is absent, unboxing it into the primitive
        // throws, the catch resets the flag to false, and the log line below is skipped.
        try {
            touTiaoAbEnable = extendInfo.getBoolean("touTiaoAbEnable");
            LogUtil.i("头条报送初始化,touTiaoChannel:" + touTiaoChannel + ",touTiaoAid" + touTiaoAid + "touTiaoAbEnable" + touTiaoAbEnable);
        } catch (Exception e) {
            touTiaoAbEnable = false;
        }
        try {
            // A missing SDK class fails here, before any config is built, and leaves this field
            // and any field not yet assigned as null.
            appLog = Class.forName("com.bytedance.applog.AppLog");
            gameReportHelper = Class.forName("com.bytedance.applog.GameReportHelper");
            uriConfig = Class.forName("com.bytedance.applog.util.UriConstants");

            Class initConfig = Class.forName("com.bytedance.applog.InitConfig");
            // The InitConfig is constructed from the aid and the resolved channel, both passed as
            // strings.
            Constructor<?> ctor = initConfig.getConstructor(String.class, String.class);
            Object config = ctor.newInstance(touTiaoAid, touTiaoChannel);

            Method methodSetUriConfig = initConfig.getMethod("setUriConfig", int.class);
            // DEFAULT is read as a static field, so the object given to get is ignored; its value
            // is what setUriConfig receives.
            methodSetUriConfig.invoke(config, uriConfig.getField("DEFAULT").get(uriConfig));
            Method methodSetEnablePlay = initConfig.getMethod("setEnablePlay", boolean.class);
            // Play and auto start are always switched on; only the AB flag comes from the extend
            // info.
            methodSetEnablePlay.invoke(config, true);
            Method methodSetAutoStart = initConfig.getMethod("setAutoStart", boolean.class);
            methodSetAutoStart.invoke(config, true);
            Method methodSetAbEnable = initConfig.getMethod("setAbEnable", boolean.class);
            methodSetAbEnable.invoke(config, touTiaoAbEnable);

            // AppLog.init is static, hence the null receiver, and takes the Context together with
            // the config built above.
            Method methodInit = appLog.getMethod("init", Context.class, initConfig);
            methodInit.invoke(null, context, config);
            LogUtil.i("头条报送初始化,end---------");
        } catch (Throwable e) {
            LogUtil.i("头条报送初始化出错---------" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 登录
     *
     * @param method：登录事件归因
     * @param uid：账号ID
     */
    public static void login(String method, String uid, boolean isSuccess) {
        LogUtil.i("头条报送,login -----------" + method + "," + uid + "," + isSuccess);
        try {
            // The direct SDK call receives only method and isSuccess; uid is used only by the
            // fallback below.
            Method methodEventLogin = gameReportHelper.getMethod("onEventLogin", String.class, boolean.class);
            methodEventLogin.invoke(null, method, isSuccess);
        } catch (Throwable e) {
            LogUtil.i("头条报送,login出错---------" + e.getMessage());
            // On any failure of the direct call, including a null gameReportHelper before init,
            // the login goes out as a custom event named after method, with action, issuccess and
            // uid fields.
            try {
                org.json.JSONObject value = new org.json.JSONObject();
                value.put("action", method);
                value.put("issuccess", isSuccess);
                value.put("uid", uid);
                onEventV3(method, value.toString());
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
    }

    /**
     * 登出
     */
    public static void loginOut() {
        // Logout is sent only as a custom loginOut event whose single field is action.
        try {
            org.json.JSONObject value = new org.json.JSONObject();
            value.put("action", "loginOut");
            onEventV3("loginOut", value.toString());
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
    }


    /**
     * 注册
     *
     * @param method：注册事件归因
     */
    public static void register(String method, boolean isSuccess) {
        LogUtil.i("头条报送,register" + "-----------" + method + "," + isSuccess);
        try {
            // Unlike login, a failed register call has no fallback event; it is only logged.
            Method methodEventRegister = gameReportHelper.getMethod("onEventRegister", String.class, boolean.class);
            methodEventRegister.invoke(null, method, isSuccess);
        } catch (Throwable e) {
            LogUtil.i("头条报送,register出错---------" + e.getMessage());
        }
    }

    /**
     * 充值
     *
     * @param payParams：充值参数
     * @param isSuccess：是否成功
     */
    public static void pay(final PayParams payParams, boolean isSuccess) {
        LogUtil.i("头条报送,setPurchase" + "-----------" + JSON.toJSONString(payParams) + ";isSuccess=" + isSuccess);
        try {
            // The boxed arguments must match these eight parameter types in order, otherwise
            // invoke throws IllegalArgumentException, which the catch below logs.
            Method method = gameReportHelper.getMethod("onEventPurchase", String.class, String.class, String.class, int.class, String.class, String.class, boolean.class, int.class);
            // Passes the item name twice, the item id, a fixed count of 1, the placeholder string
            // unknow twice, the success flag and the amount divided by 100.
            method.invoke(null, payParams.getItemName(), payParams.getItemName(), payParams.getItemId(), 1, "unknow", "unknow", isSuccess, payParams.getAmount() / 100);
        } catch (Throwable e) {
            LogUtil.i("头条报送,setPurchase出错---------" + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * 升级
     *
     * @param level
     */
    public static void levelUpate(String level) {
        //上报事件
        LogUtil.i("头条报送,levelUpdate" + "-----------" + level);
        try {
            // level must be decimal integer text such as "12"; null or text like "Lv5" makes
            // parseInt throw NumberFormatException, which is caught, and nothing is reported.
            Method method = gameReportHelper.getMethod("onEventUpdateLevel", int.class);
            method.invoke(null, Integer.parseInt(level));
        } catch (Throwable e) {
            LogUtil.i("头条报送,levelUpate出错---------" + e.getMessage());
        }
    }

    /**
     * 玩家创建角色
     *
     * @param roleId
     */
    public static void CreateGameRole(String roleId) {
        LogUtil.i("头条报送,CreateGameRole" + "-----------" + "roleId=" + roleId);
        try {
            Method method = gameReportHelper.getMethod("onEventCreateGameRole", String.class);
            method.invoke(null, roleId);
        } catch (Throwable e) {
            LogUtil.i("头条报送,CreateGameRole出错---------" + e.getMessage());
        }
    }


    /**
     * Reports the lifecycle change twice: first as a custom onResume or onPause event, then
     * through AppLog's own method of that name with the given Context.
     */
    public static void isResume(Context context, boolean isResume) {
        LogUtil.i("头条报送," + (isResume ? "onResume" : "onPause"));
        // 上报事件
        try {
            org.json.JSONObject value = new org.json.JSONObject();
            value.put("action", (isResume ? "onResume" : "onPause"));
            // onEventV3 catches its own errors, so a failed custom event does not stop the AppLog
            // lifecycle call below.
            onEventV3((isResume ? "onResume" : "onPause"), value.toString());

            // If init never loaded appLog, the NullPointerException is caught with the rest.
            Method method = appLog.getMethod((isResume ? "onResume" : "onPause"), Context.class);
            method.invoke(null, context);
        } catch (JSONException | NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * 事件上报
     *
     * @param data
     */
    public static void onEventV3(String event, String data) {
        LogUtil.i("头条报送,onEventV3" + "-----------");
        try {
            // data must be JSON object text; callers here build it with toString, and malformed
            // text makes this constructor throw JSONException, which is logged with the event
            // name, and nothing is sent.
            org.json.JSONObject jsonObject = new org.json.JSONObject(data);

            // AppLog.onEventV3 is static and takes the event name plus an org.json object, not the
            // fastjson type used for the extend info.
            Method method = appLog.getMethod("onEventV3", String.class, org.json.JSONObject.class);
            method.invoke(null, event, jsonObject);
        } catch (Throwable e) {
            LogUtil.i("头条报送,onEventV3," + event + "出错---------" + e.getMessage());
        }
    }
}
