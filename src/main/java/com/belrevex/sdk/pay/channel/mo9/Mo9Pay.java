/*
 * Web pay channel that opens the server order page for path /mo9pay.hl; the pay activity is
 * finished once the page starts.
 */
package com.belrevex.sdk.pay.channel.mo9;

import android.app.Activity;

import com.belrevex.sdk.pay.channel.AbstractChannelPay;

/**
 * MO9网页支付，成功页以 http://mobiletest.mo9pay.com/demo/pay/callback 开头
 */
public class Mo9Pay extends AbstractChannelPay {

    @Override
    public void process(Activity activity) {
        startWebPay(activity, getOrderUrl("/mo9pay.hl", "mo9pay"));
    }
}
