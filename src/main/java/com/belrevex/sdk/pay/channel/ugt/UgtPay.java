/*
 * Fetches an order from the charge server and hands it to an external wallet app through an
 * implicit intent. The order URL is the shared one plus the channel appId. The response is checked
 * in the same order as BelrevexService.getFailInfo. Each failure is shown as a toast and reported
 * through payCallback.onFail, and then the pay activity is finished.
 */
package com.belrevex.sdk.pay.channel.ugt;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.pay.HLPaySDK;
import com.belrevex.sdk.pay.channel.AbstractChannelPay;

/**
 * UGT兑换：向充值服务器取订单，再打开UGT钱包；钱包以 requestCode 10 回到
 * PayActivity.onActivityResult(status 100 为成功，msg 为结果JSON)。
 */
public class UgtPay extends AbstractChannelPay {

    private static final String ACTION_UGT_PAY = "ugt.intent.action.PAY";
    private static final int REQUEST_CODE_UGT = 10;

    @Override
    public void process(final Activity activity) {
        final String appId = HLPaySDK.instance.channelInfo.getUgt_appId();
        // appId is appended unencoded after the shared parameters and is also sent in the intent.
        String url = getOrderUrl("/getUgtOrderInfo.hl", "ugt") + "&appId=" + appId;
        new HttpTask(activity, new AsyncHttpResponse() {

            @Override
            public void getMsg(int status, String msg) {
                LogUtil.d("UGT订单：" + msg);
                if (1 != status) {
                    BelrevexToast.makeText(activity, "请求失败，status=" + status, Toast.LENGTH_LONG).show();
                    HLPaySDK.instance.payCallback.onFail("请求失败，status=" + status);
                    activity.finish();
                } else if (!Util.checkHttpResponse(msg) || !JSON.isValidObject(msg)) {
                    BelrevexToast.makeText(activity, "请求超时，请稍后再试！", Toast.LENGTH_LONG).show();
                    HLPaySDK.instance.payCallback.onFail("请求超时，请稍后再试！");
                    activity.finish();
                } else if (!Util.isSuccess(msg)) {
                    String failInfo = Util.createFailInfo(JSON.parseObject(msg));
                    BelrevexToast.makeText(activity, failInfo, Toast.LENGTH_LONG).show();
                    HLPaySDK.instance.payCallback.onFail(failInfo);
                    activity.finish();
                } else {
                    // On success the order payload is the string under value, passed to the wallet
                    // unchanged along with the same appId.
                    JSONObject jsonObject = JSON.parseObject(msg);
                    Intent intent = new Intent(ACTION_UGT_PAY);
                    intent.putExtra("appId", appId);
                    intent.putExtra("orderInfo", jsonObject.getString("value"));
                    try {
                        // The activity stays open here because startActivityForResult delivers the
                        // wallet's answer back to it under request code 10; if no installed app
                        // handles the action, only a toast is shown.
                        activity.startActivityForResult(intent, REQUEST_CODE_UGT);
                    } catch (ActivityNotFoundException e) {
                        BelrevexToast.makeText(activity, "请先安装UGT钱包", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }).setUrl(url).executeOnHttpTaskExecutor();
    }
}
