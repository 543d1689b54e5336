package com.belrevex.sdk.pay.channel.ali;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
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
import com.belrevex.sdk.pay.activity.PayWebViewActivity;
import com.belrevex.sdk.pay.channel.AbstractChannelPay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AliPayWeb extends AbstractChannelPay {
	/**
	 * Same mapping as AliPay: 9000 reports success, and 8000 and anything else report failure with
	 * different messages. It binds to the looper of the thread that creates this object.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					HLPaySDK.instance.payCallback.onSuccess("订单支付成功");
				} else if (TextUtils.equals(resultStatus, "8000")) {
					HLPaySDK.instance.payCallback.onFail("正在处理中");
				} else {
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
		final String notifyUrl = getNotifyUrl("alipay");
		String url = null;
		try {
			String itemName = HLPaySDK.instance.itemName;
			int amount = HLPaySDK.instance.amount;
			String callBackInfo = HLPaySDK.instance.callBackInfo;
			// The isAliInstall flag lets the server choose what to return. Here "1" means an H5
			// pay URL for the native path, and "0" means content for the web view.
			url = HLPaySDK.instance.buildPackageInfo.getChargeOpenApiUrl() + "/getOrderInfo.hl?notifyUrl=" + notifyUrl
					+ "&amount=" + amount + "&itemName=" + URLEncoder.encode(itemName, "utf-8") + "&callBackInfo="
					+ URLEncoder.encode(callBackInfo, "utf-8") + "&isAliInstall=" + (isAliPayInstalled(activity) ? "1" : "0");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Log.d("fastaccess", "充值获取订单信息URL：" + url);

		// The installed check runs again here rather than reusing the value placed in the URL.
		if (isAliPayInstalled(activity)) {
			new HttpTask(activity, new AsyncHttpResponse() {

				@Override
				public void getMsg(int status, String msg) {
					if (1 == status) {
						if (!Util.checkHttpResponse(msg)) {
							BelrevexToast.makeText(activity, "请求超时，请稍后再试！", Toast.LENGTH_LONG).show();
							HLPaySDK.instance.payCallback.onFail("请求超时，请稍后再试！");
							activity.finish();
						} else {
							Log.d("fastaccess", "请求结果：" + msg);
							Thread aliPayThread = new Thread() {
								@Override
								public void run() {
									PayTask alipay = new PayTask(activity);
									// The response body is treated as an H5 pay URL. Only the
									// order info extracted from it reaches pay().
									String payInfo = alipay.fetchOrderInfoFromH5PayUrl(msg);
									String result = alipay.pay(payInfo, true);

									// 获取SDK版本号
									String version = alipay.getVersion();
									Log.i("fastaccess", "Current Alipay Version:" + version);

									// Shadows the String msg from getMsg. Finishing right after
									// sendMessage means the callback may fire after the activity
									// has begun closing.
									Message msg = new Message();
									msg.what = 1;
									msg.obj = result;
									mHandler.sendMessage(msg);
									activity.finish();
								}
							};
							aliPayThread.start();
						}
					} else {
						BelrevexToast.makeText(activity, "请求失败，status=" + status, Toast.LENGTH_LONG).show();
						HLPaySDK.instance.payCallback.onFail("请求失败，status=" + status);
						activity.finish();
					}
				}
			}).setUrl(url).executeOnHttpTaskExecutor();
		} else {
			// The web branch hands the whole order URL, with isAliInstall=0, to
			// PayWebViewActivity. It does not finish the calling activity here.
			PayWebViewActivity.startPay(activity, url);
		}

	}

	public boolean isAliPayInstalled(Activity context) {
		Uri uri = Uri.parse("alipays://platformapi/startApp");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		ComponentName componentName = intent.resolveActivity(context.getPackageManager());
		return componentName != null;
	}
}
