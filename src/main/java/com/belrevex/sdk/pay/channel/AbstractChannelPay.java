/*
 * Base for pay channels: each subclass implements process, and several of them open a server order
 * page in a web view using the helpers here. The helpers read the charge server base URL, amount,
 * item name and pass-through info from HLPaySDK.instance.
 */
package com.belrevex.sdk.pay.channel;

import android.app.Activity;

import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.sdk.pay.HLPaySDK;
import com.belrevex.sdk.pay.activity.PayWebViewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 支付渠道基类：ChannelModel.doPay 调用 process 发起支付，结果经 HLPaySDK.instance.payCallback 返回。
 */
public abstract class AbstractChannelPay {

    public abstract void process(Activity activity);

    /**
     * 支付平台异步通知充值服务器的地址，例如 "alipay" 得到 {chargeOpenApiUrl}/alipayNotify.hl
     */
    protected String getNotifyUrl(String payType) {
        return HLPaySDK.instance.buildPackageInfo.getChargeOpenApiUrl() + "/" + payType + "Notify.hl";
    }

    /**
     * 充值服务器下单地址：path 加上本次支付的通知地址、金额(分)、商品名和透传信息
     */
    protected String getOrderUrl(String path, String payType) {
        String url = null;
        try {
            // Only itemName and callBackInfo are URL-encoded; the notify URL and amount are
            // appended as they are. For path /jdpay.hl and type jdpay the result is
            // {base}/jdpay.hl?notifyUrl={base}/jdpayNotify.hl&amount=...&itemName=...&callBackInfo=....
            url = HLPaySDK.instance.buildPackageInfo.getChargeOpenApiUrl() + path
                    + "?notifyUrl=" + getNotifyUrl(payType)
                    + "&amount=" + HLPaySDK.instance.amount
                    + "&itemName=" + URLEncoder.encode(HLPaySDK.instance.itemName, "utf-8")
                    + "&callBackInfo=" + URLEncoder.encode(HLPaySDK.instance.callBackInfo, "utf-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.e("充值下单URL编码失败", e);
        }
        LogUtil.d("充值下单URL：" + url);
        return url;
    }

    /**
     * 在网页中打开下单地址，支付结果由 PayWebViewActivity 回调；支付页随即关闭
     */
    protected void startWebPay(Activity activity, String url) {
        PayWebViewActivity.startPay(activity, url);
        activity.finish();
    }
}
