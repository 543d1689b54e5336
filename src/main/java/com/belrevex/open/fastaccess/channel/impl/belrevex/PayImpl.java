/*
 * Chooses one of two payment back ends from the channel extend JSON and reaches them partly
 * through reflection. A static block loads the HLPaySDK and Iapppay classes by name and ignores
 * failures. init stores appId and belrevexPayType in static fields that pay reads later, so init
 * must run before pay; both methods use the same test to pick the path. On the iapppay path
 * Iapppay.init and startPay are called reflectively; otherwise HLPaySDK.init is called
 * reflectively and pay passes through HLAccountSDK.beforePay before calling HLPaySDK.pay directly.
 */
package com.belrevex.open.fastaccess.channel.impl.belrevex;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.pay.HLPaySDK;

import java.util.HashMap;
import java.util.Map;

public class PayImpl {
    private static Class<?> iPayResultCallback;
    /**
     * Static state written by init and read by pay; a later init overwrites it for all callers.
     */
    private static String iappPayAppId;
    private static String payType;
    private static Class hLPaySDK;
    private static Class iapppay;
    static {
        // A class that cannot be loaded leaves its field null, and the later reflective call on it
        // then fails inside that method's catch.
        try {
            hLPaySDK = Class.forName("com.belrevex.sdk.pay.HLPaySDK");
        } catch (Throwable e) {
        }
        try {
            iapppay = Class.forName("com.belrevex.open.fastaccess.channel.iapppay.Iapppay");
        } catch (Throwable e) {
        }

    }

    public static void init(final Activity context, AbstractChannelInterfaceImpl channelInterface, BuildPackageInfo buildPackageInfo, boolean landscape) {
        JSONObject ext = JSON.parseObject(buildPackageInfo.getChannelInfo().getExtendInfo());
        iappPayAppId = ext.getString("appId");
        payType = ext.getString("belrevexPayType");
        // The iapppay path needs both belrevexPayType "iapppay" and a non-empty appId. Otherwise
        // HLPaySDK is initialised.
        if ("iapppay".equals(payType) && !TextUtils.isEmpty(iappPayAppId)) {
            try {
                // The reflective lookup needs an exact static signature (Activity, boolean,
                // String), so the invoke target is null.
                iapppay.getMethod("init", Activity.class, boolean.class, String.class).invoke(null, context, landscape, iappPayAppId);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            try {
                hLPaySDK.getMethod("init", AbstractChannelInterfaceImpl.class, BuildPackageInfo.class, boolean.class).invoke(null, channelInterface, buildPackageInfo, landscape);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public static void pay(final Activity context, final String userId, final String accessToken, final PayParams payParams, BuildPackageInfo buildPackageInfo, final String initConfigResponse, final PayCallback callback) {
        if ("iapppay".equals(payType) && !TextUtils.isEmpty(iappPayAppId)) {
            try {
                // Any Throwable on this path is discarded, so a failure here reaches neither the
                // log nor the callback.
                iapppay.getMethod("startPay", Activity.class, String.class, String.class, PayParams.class, BuildPackageInfo.class, PayCallback.class).invoke(null, context, iappPayAppId , payParams.getCallbackInfo(), payParams, buildPackageInfo, callback);
            } catch (Throwable throwable) {
            }
        } else {
            // The extend map carries the login token, user id and init config to HLPaySDK and
            // replaces any extend already on payParams.
            Map<String, String> extend = new HashMap<String, String>();
            extend.put("accessToken", accessToken);
            extend.put("userId", userId);
            extend.put("initConfigResponse", initConfigResponse);
            payParams.setExtend(extend);
            // beforePay gates the purchase: on failure the message is shown as a toast and passed
            // to callback.onFail; on success HLPaySDK.pay is called directly, not by reflection.
            HLAccountSDK.beforePay(context, new HLAccountSDK.StartPayCallback() {
                @Override
                public void onSuccess() {
                    try {
                        HLPaySDK.pay(context, payParams, callback);
                    } catch (Throwable throwable) {
                        // A Throwable from HLPaySDK.pay is only printed; the callback is not told.
                        throwable.printStackTrace();

                    }
                }

                @Override
                public void onFail(String msg) {
                    BelrevexToast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    callback.onFail(msg);
                }
            });
        }
    }

    private static String mapToString(Map<String, String> extend) {
        // 把参数拼接成 key=value&key=value 形式
        StringBuilder postData = new StringBuilder();
        // Joins entries as key=value pairs split by "&" without encoding, in the map's iteration
        // order; {a=1, b=2} gives "a=1&b=2" and an empty map gives "".
        for (Map.Entry<String, String> param : extend.entrySet()) {
            if (postData.length() != 0) {
                postData.append("&");
            }
            postData.append(param.getKey())
                    .append("=")
                    .append(param.getValue());
        }
        return postData.toString();
    }

}
