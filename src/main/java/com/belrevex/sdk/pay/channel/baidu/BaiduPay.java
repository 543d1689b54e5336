/*
 * Web pay channel that opens the server order page for path /baidupay.hl with notify type
 * baidupay.
 */
package com.belrevex.sdk.pay.channel.baidu;

import android.app.Activity;

import com.belrevex.sdk.pay.channel.AbstractChannelPay;

/**
 * 百度钱包网页支付，没有结果页：返回键关闭网页时按失败回调
 */
public class BaiduPay extends AbstractChannelPay {

    @Override
    public void process(Activity activity) {
        startWebPay(activity, getOrderUrl("/baidupay.hl", "baidupay"));
    }
}
