/*
 * Pays through the Alipay SDK for the purchase held on HLPaySDK.instance (item name, amount,
 * callback info). process sends that purchase to the server's getOrderInfo.hl and receives an
 * order string back through HttpTask. It then runs PayTask.pay on a worker thread and posts the
 * raw result to mHandler, which maps it onto payCallback. Each branch of the response handler
 * finishes the activity passed to process, so that activity serves only this one payment.
 */
package com.belrevex.sdk.pay.channel.ali;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.pay.HLPaySDK;
import com.belrevex.sdk.pay.channel.AbstractChannelPay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AliPay extends AbstractChannelPay{
 
	/**
	 * Built without a Looper argument, so the handler binds to the looper of the thread that
	 * constructs AliPay. Results posted from the pay thread are handled there. Only what == 1 is
	 * acted on.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Wraps the raw string that PayTask.pay returned on the worker thread.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					HLPaySDK.instance.payCallback.onSuccess("订单支付成功");
				} else if(TextUtils.equals(resultStatus, "8000")){
					HLPaySDK.instance.payCallback.onFail("正在处理中");
				} else{
					HLPaySDK.instance.payCallback.onFail("用户主动取消支付，或者系统返回的错误"); 
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void process(final Activity activity) {
		// notifyUrl goes into the query unencoded, while itemName and callBackInfo are URL-encoded
		// as UTF-8.
		final String notifyUrl = getNotifyUrl("alipay");
		String url=null;
		try {
			String itemName = HLPaySDK.instance.itemName;
			int amount = HLPaySDK.instance.amount;
			String callBackInfo = HLPaySDK.instance.callBackInfo;
			// For example, an amount of 600 yields
			// ".../getOrderInfo.hl?notifyUrl=<notifyUrl>&amount=600&itemName=<encoded>&callBackInfo=<encoded>".
			url = HLPaySDK.instance.buildPackageInfo.getChargeOpenApiUrl() + "/getOrderInfo.hl?notifyUrl=" + notifyUrl
					+ "&amount=" + amount + "&itemName=" + URLEncoder.encode(itemName, "utf-8") + "&callBackInfo="
					+ URLEncoder.encode(callBackInfo, "utf-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this catch is not expected to run.
			e.printStackTrace();
		}
		Log.d("fastaccess", "充值获取订单信息URL："+url);
		new HttpTask(activity, new AsyncHttpResponse() {

			@Override
			public void getMsg(int status, String msg) {
				// Only status 1 counts as a completed request; any other status is shown in a
				// toast and reported to the game as a failed payment.
				if (1 == status) {
					if (!Util.checkHttpResponse(msg)) {
						BelrevexToast.makeText(activity, "请求超时，请稍后再试！", Toast.LENGTH_LONG).show();
						HLPaySDK.instance.payCallback.onFail("请求超时，请稍后再试！");
						activity.finish();
					} else {
						Log.d("fastaccess", "请求结果："+msg);
						 // PayTask.pay blocks until the Alipay flow returns, so it runs off the
						 // caller's thread. The handler carries the result back.
						 Thread  aliPayThread = new Thread() {
				               @Override
				               public void run() {
				                   PayTask alipay = new PayTask(activity);
				                   String result = alipay.pay(msg,true);
				                   
		                       // 获取SDK版本号
		                       String version=alipay.getVersion();
		                       Log.i("fastaccess","Current Alipay Version:"+version);

				                   // This local Message shadows the String msg from getMsg. The
				                   // order string was already consumed by pay above.
				                   Message msg = new Message();
				                   msg.what = 1;
				                   msg.obj = result;
				                   mHandler.sendMessage(msg);
								// sendMessage only queues the result, so the activity can start
								// finishing before payCallback is invoked by mHandler.
								activity.finish();
				               }
				           };
				           aliPayThread.start();
					}
				}else {
					BelrevexToast.makeText(activity, "请求失败，status="+status, Toast.LENGTH_LONG).show();
					HLPaySDK.instance.payCallback.onFail("请求失败，status="+status);
					activity.finish();
				}
			}
		}).setUrl(url).executeOnHttpTaskExecutor();
	}
	
}
