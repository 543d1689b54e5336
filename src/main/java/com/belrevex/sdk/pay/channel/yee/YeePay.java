/*
 * Card payment channel that opens YeePayActivity instead of a web page.
 */
package com.belrevex.sdk.pay.channel.yee;

import android.app.Activity;
import android.content.Intent;

import com.belrevex.sdk.pay.HLPaySDK;
import com.belrevex.sdk.pay.channel.AbstractChannelPay;

/**
 * 充值卡支付：打开 YeePayActivity 填写卡号和密码，支付页保留
 */
public class YeePay extends AbstractChannelPay {

    @Override
    public void process(Activity activity) {
        Intent intent = new Intent(activity, YeePayActivity.class);
        // The pass-through info, charge server base URL and yeepay notify URL are sent as extras;
        // the amount and item name are not passed here.
        intent.putExtra("callBackInfo", HLPaySDK.instance.callBackInfo);
        intent.putExtra("chargeOpenApiUrl", HLPaySDK.instance.buildPackageInfo.getChargeOpenApiUrl());
        intent.putExtra("notifyUrl", getNotifyUrl("yeepay"));
        activity.startActivity(intent);
    }
}
