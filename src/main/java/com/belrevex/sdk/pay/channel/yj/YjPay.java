/*
 * Web pay channel for path /yjpay.hl that adds an isWeixin flag to the order URL.
 */
package com.belrevex.sdk.pay.channel.yj;

import android.app.Activity;

import com.belrevex.sdk.pay.channel.AbstractChannelPay;

/**
 * 易宝一键支付(银行卡，或 weixin 为 true 时走微信)，成功页以
 * http://mobiletest.yeepay.com/demo/pay/callback 开头
 */
public class YjPay extends AbstractChannelPay {

    private boolean weixin;

    public YjPay(boolean weixin) {
        this.weixin = weixin;
    }

    @Override
    public void process(Activity activity) {
        // The flag is 1 when the channel was built with true and 0 otherwise.
        startWebPay(activity, getOrderUrl("/yjpay.hl", "yjpay") + "&isWeixin=" + (weixin ? "1" : "0"));
    }
}
