/*
 * Web pay channel that opens the server order page for path /jdpay.hl, with notifications sent to
 * jdpayNotify.hl.
 */
package com.belrevex.sdk.pay.channel.jd;

import android.app.Activity;

import com.belrevex.sdk.pay.channel.AbstractChannelPay;

/**
 * 京东网页支付，成功页以 http://jdh5pay.payback.example/success 开头
 */
public class JdPay extends AbstractChannelPay {

    @Override
    public void process(Activity activity) {
        startWebPay(activity, getOrderUrl("/jdpay.hl", "jdpay"));
    }
}
