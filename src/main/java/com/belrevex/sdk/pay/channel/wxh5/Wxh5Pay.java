/*
 * Starts a web-page payment by building a get_mweb_url.hl URL and opening it in
 * PayWebViewActivity, then finishing the calling activity at once. The outcome is reported later
 * through processServerCallback, which sets isServerCallback and reports success. process clears
 * that flag, and orderId and the flag are static, so both describe only the most recent payment
 * across all instances.
 */
package com.belrevex.sdk.pay.channel.wxh5;

import android.app.Activity;
import android.util.Log;

import com.belrevex.sdk.pay.HLPaySDK;
import com.belrevex.sdk.pay.activity.PayWebViewActivity;
import com.belrevex.sdk.pay.channel.AbstractChannelPay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

public class Wxh5Pay extends AbstractChannelPay {
	public static boolean isServerCallback = false;
	public static String orderId;

	public static void processServerCallback() {
		isServerCallback = true;
		HLPaySDK.instance.payCallback.onSuccess("");
	}

	@Override
	public void process(Activity activity) {
		isServerCallback = false;
		final String host = HLPaySDK.instance.buildPackageInfo.getChargeOpenApiUrl();

		// h5支付
		Log.d("fastaccess", "Wxh5Pay");
		// The channel id, current millis and a random 0–999 are concatenated without padding or
		// separator. For example, channel "10", millis 5000 and random 7 give "10_50007".
		orderId = HLPaySDK.getChannelId() + "_" + System.currentTimeMillis() + (new Random()).nextInt(1000);

		String appName = getApplicationName(activity);
		// The item name is built from the app's label, not from HLPaySDK.instance.itemName.
		String itemName = appName + "-游戏充值";
		String url = null;
		try {
			int amount = HLPaySDK.instance.amount;
			String callBackInfo = HLPaySDK.instance.callBackInfo;
			String url_param = "attach=" + URLEncoder.encode(callBackInfo, "utf-8") + "&orderId=" + orderId + "&amount=" + amount
					+ "&itemName=" + URLEncoder.encode(itemName, "utf-8");
			url = host + "/get_mweb_url.hl?" + url_param;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		PayWebViewActivity.startPay(activity, url);
		// Finished right after launching the web view, so this activity does not wait for the
		// payment result.
		activity.finish();
	}

	private static String getApplicationName(Activity activity) {
		return activity.getPackageManager().getApplicationLabel(activity.getApplicationInfo()).toString();
	}

}
