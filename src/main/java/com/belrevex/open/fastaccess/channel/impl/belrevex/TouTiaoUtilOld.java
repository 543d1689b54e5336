/*
 * Reports login, registration, payment, level and lifecycle events by reflection to an older
 * applog SDK under com.ss.android.common, through its TeaAgent, EventUtils and TeaConfigBuilder
 * classes. init loads those classes into static fields, then builds a TeaConfig and passes it to
 * TeaAgent.init. The other methods look up SDK methods on those fields on every call, so they work
 * only after init has loaded them and otherwise just print a NullPointerException stack trace.
 * Unlike TouTiaoUtil, the aid is read as an integer, the user id is bound through setUserUniqueID,
 * and no custom events are sent.
 */
package com.belrevex.open.fastaccess.channel.impl.belrevex;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.ChannelInfo;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.lang.reflect.Method;

public class TouTiaoUtilOld {
    /**
     * EventUtils
     */
    private static Class eventUtils;
    /**
     * TeaAgent
     */
    private static Class teaAgent;
    /**
     * TeaConfigBuilder
     */
    private static Class teaConfigBuilder;


    /**
     * As in TouTiaoUtil, the extend info parse and channel fallback run outside the try, so an
     * exception from them reaches the caller.
     */
    public static void init(Context context, ChannelInfo channelinfo) {
        JSONObject extendInfo = JSON.parseObject(channelinfo.getExtendInfo());
        String touTiaoChannel = extendInfo.getString("touTiaoChannel");
        if (TextUtils.isEmpty(touTiaoChannel)) {
            touTiaoChannel = channelinfo.getBiChannel();
        }
        if (TextUtils.isEmpty(touTiaoChannel)) {
            touTiaoChannel = channelinfo.getChannel() + "_" + channelinfo.getId();
        }
        // getInteger returns null when the key is missing; invoking setAid with null for its int
        // parameter then throws IllegalArgumentException, the catch swallows it, and TeaAgent.init
        // is never reached.
        Integer touTiaoAid = extendInfo.getInteger("touTiaoAid");
        String touTiaoAppName = extendInfo.getString("touTiaoAppName");
        LogUtil.i("头条报送初始化,touTiaoChannel:" + touTiaoChannel + ",touTiaoAid" + touTiaoAid);
        try {
            teaAgent = Class.forName("com.ss.android.common.applog.TeaAgent");
            eventUtils = Class.forName("com.ss.android.common.lib.EventUtils");
            teaConfigBuilder = Class.forName("com.ss.android.common.applog.TeaConfigBuilder");

            Method create = teaConfigBuilder.getMethod("create", Context.class);
            // create is a static factory, hence the null receiver; the builder it returns receives
            // each setter call below, and the setters' return values are not used.
            Object builder = create.invoke(null, context);//Build Object
            // The app name falls back to getChannelName only when the extend info has no
            // touTiaoAppName.
            if (TextUtils.isEmpty(touTiaoAppName))
                touTiaoAppName = channelinfo.getChannelName();
            Method setAppName = teaConfigBuilder.getMethod("setAppName", String.class);
            setAppName.invoke(builder, touTiaoAppName);
            Method setChannel = teaConfigBuilder.getMethod("setChannel", String.class);
            setChannel.invoke(builder, touTiaoChannel);
            Method setAid = teaConfigBuilder.getMethod("setAid", int.class);
            setAid.invoke(builder, touTiaoAid);
            Class teaConfigClass = Class.forName("com.ss.android.common.applog.TeaConfig");
            // init is looked up with TeaConfig as its parameter type so that the object from
            // createTeaConfig can be passed to it directly.
            Method init = teaAgent.getMethod("init", teaConfigClass);
            Method createTeaConfig = teaConfigBuilder.getMethod("createTeaConfig");
            Object teaConfig = createTeaConfig.invoke(builder);

            init.invoke(null, teaConfig);
        } catch (Throwable e) {
            // Only a stack trace is printed; no log line marks a failed init.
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
        LogUtil.i("头条报送,setLogin");
        try {
            Method setLogin = eventUtils.getMethod("setLogin", String.class, boolean.class);
            setLogin.invoke(null, method, isSuccess);
            // The unique id is set only after a successful login, so a failed attempt makes no
            // setUserUniqueID call.
            if (isSuccess) {
                Method setUserUniqueID = teaAgent.getMethod("setUserUniqueID", String.class);
                setUserUniqueID.invoke(null, uid);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public static void loginOut() {
        try {
            Method setUserUniqueID = teaAgent.getMethod("setUserUniqueID", String.class);
            // The null is wrapped in an array so invoke receives one null argument; a bare null
            // would be read as an empty argument list and fail the one-parameter call.
            setUserUniqueID.invoke(null, new Object[]{null});
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * 注册
     *
     * @param method：注册事件归因
     */
    public static void register(String method, boolean isSuccess) {
        LogUtil.i("头条报送,setRegister");
        try {
            Method setRegister = eventUtils.getMethod("setRegister", String.class, boolean.class);
            setRegister.invoke(null, method, isSuccess);
        } catch (Throwable e) {
            e.printStackTrace();

        }

    }

    public static void pay(final PayParams payParams, boolean isSuccess) {
        LogUtil.i("头条报送,setPurchase");
        try {
            Method setPurchase = eventUtils.getMethod("setPurchase", String.class, String.class, String.class, int.class, String.class, String.class, boolean.class, int.class);
            // Unlike TouTiaoUtil, the count comes from payParams and the item name fills three of
            // the string parameters; the remaining string is the placeholder unknow and the amount
            // is divided by 100.
            setPurchase.invoke(null, payParams.getItemName(), payParams.getItemName(), payParams.getItemId(), payParams.getCount(), "unknow", payParams.getItemName(), isSuccess, payParams.getAmount() / 100);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    public static void levelUpate(String level) {
        LogUtil.i("头条报送,setUpdateLevel");
        try {
            Method setUpdateLevel = eventUtils.getMethod("setUpdateLevel", int.class);
            // A null or non-numeric level makes parseInt throw NumberFormatException, which is
            // caught, so nothing is reported.
            setUpdateLevel.invoke(null, Integer.parseInt(level));
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    public static void isResume(Context context, boolean isResume) {
        LogUtil.i("头条报送," + (isResume ? "onResume" : "onPause"));
        try {
            // Resume and pause go only to TeaAgent, and each is followed by a debug log of the
            // current time in milliseconds.
            if (isResume) {
                Method onResume = teaAgent.getMethod("onResume", Context.class);
                onResume.invoke(null, context);
                LogUtil.d("TT", "TouTiaoUtil onResume:" + System.currentTimeMillis());
            } else {
                Method onPause = teaAgent.getMethod("onPause", Context.class);
                onPause.invoke(null, context);
                LogUtil.d("TT", "TouTiaoUtil onPause:" + System.currentTimeMillis());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


}
