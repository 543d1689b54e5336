/*
 * Sends app launch, exit, registration, payment, role, level and custom events by reflection to
 * the Gism SDK under com.gism.sdk. init loads GismConfig, GismEventBuilder, GismSDK and IGismEvent
 * into static fields, builds a GismConfig from the channel's extend info and calls GismSDK.init.
 * The event methods depend on those fields being set. Each one follows the same path: getClass
 * loads the event's Builder class, getInstance calls the matching static factory on
 * GismEventBuilder, setters are invoked on that builder, and onEvent builds it and hands the
 * result to GismSDK.onEvent. SDK failures are caught as Throwable and only print a stack trace.
 */
package com.belrevex.open.fastaccess.channel.impl.belrevex;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.ChannelInfo;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;

import java.lang.reflect.Method;

public class UcUtil {

    private static Class GismConfig;
    private static Class GismEventBuilder;
    private static Class GismSDK;
    private static Class IGismEvent;

    /**
     * Unlike the TouTiao helpers, the extend info is parsed inside the try, so unreadable extend
     * info ends in a printed stack trace instead of an exception for the caller.
     */
    public static void init(Application application, ChannelInfo channelinfo) {
        try {
            GismConfig = Class.forName("com.gism.sdk.GismConfig");
            GismEventBuilder = Class.forName("com.gism.sdk.GismEventBuilder");
            GismSDK = Class.forName("com.gism.sdk.GismSDK");
            IGismEvent = Class.forName("com.gism.sdk.event.IGismEvent");

            JSONObject extendInfo = JSON.parseObject(channelinfo.getExtendInfo());
            String ucDataAppID = extendInfo.getString("ucDataAppID");
            String ucDataAppName = extendInfo.getString("ucDataAppName");
            String ucDataChannel = extendInfo.getString("ucDataChannel");
            // The debug check runs after GismSDK is loaded and before the channel is trimmed,
            // because it reads the raw channel with its debug marker.
            ucDebug(ucDataAppID, ucDataChannel);
            if (TextUtils.isEmpty(ucDataChannel)) {
                ucDataChannel = channelinfo.getBiChannel();
            } else if (ucDataChannel.indexOf("debug") > 0) {
                ucDataChannel = ucDataChannel.split("debug")[0];
            }
            // If both the extend info key and the BI channel are empty, the channel becomes
            // channel and id joined by an underscore, e.g. "demo_12".
            if (TextUtils.isEmpty(ucDataChannel)) {
                ucDataChannel = channelinfo.getChannel() + "_" + channelinfo.getId();
            }
            if (TextUtils.isEmpty(ucDataAppName)) {
                ucDataAppName = channelinfo.getChannelName();
            }

            LogUtil.i("UC报送初始化,ucDataChannel:" + ucDataChannel + ", ucDataAppID" + ucDataAppID + ", ucDataAppName" + ucDataAppName);

            // newBuilder returns an instance of this nested Builder class; the setter results are
            // discarded and build is invoked on that same builder object.
            Class Builder = Class.forName("com.gism.sdk.GismConfig$Builder");

            Method newBuilder = GismConfig.getMethod("newBuilder", Application.class);
            Object builderObj = newBuilder.invoke(null, application);
            Method appID = Builder.getMethod("appID", String.class);
            appID.invoke(builderObj, ucDataAppID);
            Method appName = Builder.getMethod("appName", String.class);
            appName.invoke(builderObj, ucDataAppName);
            Method appChannel = Builder.getMethod("appChannel", String.class);
            appChannel.invoke(builderObj, ucDataChannel);

            Method build = Builder.getMethod("build");
            Object config = build.invoke(builderObj);
            // init is static and is looked up with GismConfig as its parameter type, so it accepts
            // the config built above.
            Method init = GismSDK.getMethod("init", GismConfig);
            init.invoke(null, config);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches on SDK debug mode only when the app id is non-empty and debug appears after the
     * first character of the channel, e.g. "ch01debug"; otherwise it does nothing.
     */
    private static void ucDebug(String ucDataAppID, String ucDataChannel) {
        if (!Strings.isNullOrEmpty(ucDataAppID) && !Strings.isNullOrEmpty(ucDataChannel) && ucDataChannel.indexOf("debug") > 0) {
            try {
                LogUtil.i("UC: GismSDK.debug" + "-----------");
                GismSDK.getMethod("debug").invoke(null);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static void register(String registerType, boolean isRegisterSuccess) {
        LogUtil.i("UC registerEvent" + "-----------------------------" + isRegisterSuccess + "--" + registerType);
        try {
            // If getClass or getInstance returned null, the next getMethod or invoke throws, and
            // the catch ends the call without sending anything.
            Class RegisterGismEvent = getClass("com.gism.sdk.event.RegisterGismEvent$Builder");
            Object event = getInstance("onRegisterEvent");
            Method isRegisterSuccess_ = RegisterGismEvent.getMethod("isRegisterSuccess", boolean.class);
            isRegisterSuccess_.invoke(event, isRegisterSuccess);
            Method registerType_ = RegisterGismEvent.getMethod("registerType", String.class);
            registerType_.invoke(event, registerType);
            onEvent(RegisterGismEvent, event);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void pay(final PayParams payParams, boolean isPaySuccess) {
        LogUtil.i("UC payEvent" + "-----------------------------" + JSON.toJSONString(payParams) + "----" + isPaySuccess);
        try {
            Class PayGismEvent = getClass("com.gism.sdk.event.PayGismEvent$Builder");
            Object event = getInstance("onPayEvent");
            Method isPaySuccess_ = PayGismEvent.getMethod("isPaySuccess", boolean.class);
            isPaySuccess_.invoke(event, isPaySuccess);
            // payAmount is looked up with a float parameter and receives the amount divided by
            // 100.
            Method payAmount_ = PayGismEvent.getMethod("payAmount", float.class);
            payAmount_.invoke(event, payParams.getAmount() / 100);
            Method contentName_ = PayGismEvent.getMethod("contentName", String.class);
            contentName_.invoke(event, payParams.getItemName());
            Method contentNum_ = PayGismEvent.getMethod("contentNum", int.class);
            // A count of zero or less is reported as 1, e.g. count 0 gives contentNum 1.
            contentNum_.invoke(event, payParams.getCount() > 0 ? payParams.getCount() : 1);
            onEvent(PayGismEvent, event);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public static void createRole(String method, boolean isSuccess) {
        LogUtil.i("UC roleEvent" + "-----------------------------");
        try {
            Class RoleGismEvent = getClass("com.gism.sdk.event.RoleGismEvent$Builder");
            // The role event is built straight from its factory, with no fields set on the
            // builder.
            Object event = getInstance("onRoleEVent");
            onEvent(RoleGismEvent, event);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void levelUpate(String level) {
        LogUtil.i("UC upgradeEvent" + "-----------------------------" + level);
        try {
            Class UpgradeGismEvent = getClass("com.gism.sdk.event.UpgradeGismEvent$Builder");
            Object event = getInstance("onUpgradeEvent");
            Method level_ = UpgradeGismEvent.getMethod("level", int.class);
            // A null or empty level is reported as 1; non-numeric text throws
            // NumberFormatException, which is caught, and no event is sent.
            level_.invoke(event, !Strings.isNullOrEmpty(level) ? Integer.parseInt(level) : 1);
            onEvent(UpgradeGismEvent, event);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public static void customEvent(String action, String key, String value) {
        LogUtil.i("UC customEvent" + "-----------------------------" + action + "--" + key + "--" + value);
        try {
            Class CustomGismEvent = getClass("com.gism.sdk.event.CustomGismEvent$Builder");
            Object event = getInstance("onCustomEvent");
            Method action_ = CustomGismEvent.getMethod("action", String.class);
            action_.invoke(event, action);
            Method putKeyValue = CustomGismEvent.getMethod("putKeyValue", String.class, String.class);
            // Exactly one key and value pair is attached per call.
            putKeyValue.invoke(event, key, value);
            onEvent(CustomGismEvent, event);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void exit() {
        LogUtil.i("UC exit" + "-----------------------------");
        try {
            // onExitApp is a static call with no arguments; before init GismSDK is null, and the
            // resulting NullPointerException is only printed.
            Method onExitApp = GismSDK.getMethod("onExitApp");
            onExitApp.invoke(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void launchApp() {
        LogUtil.i("UC launchApp" + "-----------------------------");
        try {
            // Same pattern as exit: a static call with no arguments, which before init ends in a
            // printed NullPointerException.
            Method onLaunchApp = GismSDK.getMethod("onLaunchApp");
            onLaunchApp.invoke(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null instead of throwing when the class cannot be loaded, so the caller's next
     * reflective call fails inside the caller's own catch.
     */
    private static Class getClass(String className) {
        Class clzz = null;
        try {
            clzz = Class.forName(className);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return clzz;
    }

    /**
     * invokeName names a static factory with no arguments on GismEventBuilder, e.g. onPayEvent;
     * returns the builder it creates, or null on any failure.
     */
    private static Object getInstance(String invokeName) {
        Object obj = null;
        try {
            Method builderMethod = GismEventBuilder.getMethod(invokeName);
            obj = builderMethod.invoke(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * clzz must be the class of object: build is looked up on clzz and invoked on object, and the
     * result goes to GismSDK.onEvent, whose parameter type is the IGismEvent interface loaded by
     * init.
     */
    private static void onEvent(Class clzz, Object object) {
        Object event = null;
        try {
            Method build = clzz.getMethod("build");
            event = build.invoke(object);
            Method onEvent_ = GismSDK.getMethod("onEvent", IGismEvent);
            onEvent_.invoke(null, event);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
