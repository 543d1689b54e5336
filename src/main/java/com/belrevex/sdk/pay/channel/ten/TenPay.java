/*
 * Web pay channel that opens the server order page for path /tenpay.hl with notify type tenpay.
 */
package com.belrevex.sdk.pay.channel.ten;

import android.app.Activity;

import com.belrevex.sdk.pay.channel.AbstractChannelPay;

/**
 * 财付通网页支付，结果页以 http://tenpay.payback.example/ 开头(success 为成功)
 */
public class TenPay extends AbstractChannelPay {

    @Override
    public void process(Activity activity) {
        startWebPay(activity, getOrderUrl("/tenpay.hl", "tenpay"));
    }
}
