/*
 * Web pay channel that opens the server order page for path /unionpay.hl with notify type
 * unionpay.
 */
package com.belrevex.sdk.pay.channel.union;

import android.app.Activity;

import com.belrevex.sdk.pay.channel.AbstractChannelPay;

/**
 * 银联网页支付，没有结果页：返回键关闭网页时按失败回调
 */
public class UnionPay extends AbstractChannelPay {

    @Override
    public void process(Activity activity) {
        startWebPay(activity, getOrderUrl("/unionpay.hl", "unionpay"));
    }
}
