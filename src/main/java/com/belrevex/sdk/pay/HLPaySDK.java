/*
 * Single payment entry point. init builds the only instance from the package's channel info and
 * registers a listener for server payment notices; pay must come after it, or it reports failure
 * through the callback. Each pay call stores its callback, amount, item name and callback info on
 * that instance, then either opens PayActivity at once or first asks the server for payment
 * limits. Each order overwrites those public fields, so only one order's state is held at a time.
 */
package com.belrevex.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.ChannelInfo;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.ServerPayCallback;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.pay.activity.PayActivity;
import com.belrevex.sdk.pay.channel.wxh5.Wxh5Pay;
import com.belrevex.sdk.pay.model.ChannelModel;
import com.belrevex.sdk.pay.util.PreferencesUtil;

import java.util.HashMap;
import java.util.Map;

public class HLPaySDK {

	public static HLPaySDK instance = null;
	public PreferencesUtil preferencesUtil;
	public BuildPackageInfo buildPackageInfo;
	public String callBackInfo;
	public PayCallback payCallback;
	public BelrevexPayChannelInfo channelInfo;
	public Integer amount;
	public String itemName;
	public ChannelModel channelModel;

	/**
	 * Takes the part before the first "|||", splits it on "|", and returns the field at the given
	 * index. It returns null when that field is absent, empty or the literal "null". For example,
	 * "12|a|g7|||x" with index 2 gives "g7". callBackInfo must be non-null.
	 */
	private String getArg(String callBackInfo, int index) {
		String result = null;
		String[] callBackArr = callBackInfo.split("\\|\\|\\|");
		if (callBackArr.length != 0) {
			String[] keyValues = callBackArr[0].split("\\|");
			if (keyValues.length >= index + 1) {
				if (!Strings.isNullOrEmpty(keyValues[index])
						&& !"null".equals(keyValues[index])) {
					result = keyValues[index];
				}

			}
		}
		return result;
	}

	/**
	 * 解析用户ID
	 * 
	 * @return
	 */
	public Long getUId() {
		// Uses field 0. Long.valueOf throws NumberFormatException when that field is missing or
		// not numeric.
		return Long.valueOf(getArg(instance.callBackInfo, 0));
	}

	/**
	 * 解析游客ID.
	 * 
	 * @return
	 */
	public String getNotLoginUid() {
		return getArg(instance.callBackInfo, 2);
	}

	private HLPaySDK(BuildPackageInfo buildPackageInfo, boolean landscape) {
		this.buildPackageInfo = buildPackageInfo;
		// Maps the channel's extended-info JSON onto BelrevexPayChannelInfo field by field.
		channelInfo = JSON.parseObject(buildPackageInfo.getChannelInfo()
				.getExtendInfo(), BelrevexPayChannelInfo.class);
		channelInfo.setLandscape(landscape);
	}

	/**
	 * 初始化
	 * 
	 * @param buildPackageInfo
	 */
	public synchronized static void init(AbstractChannelInterfaceImpl helper,
			BuildPackageInfo buildPackageInfo, boolean landscape) {
		// Only the first call creates the instance and registers the listener; later calls change
		// nothing, even with other arguments. synchronized stops two threads from each creating
		// one.
		if (instance == null) {
			// 获取游戏渠道配置JSON
			instance = new HLPaySDK(buildPackageInfo, landscape);

			if (helper != null) {
				helper.setServerPayCallback(new ServerPayCallback() {

					@Override
					public void callback(String s) {

						// 后台通知过来支付是否成功
						JSONObject jsonObject = JSON.parseObject(s);
						// Forwards only notices whose "channel" is "weixinh5"; all others are
						// ignored.
						if ("weixinh5".equals(jsonObject.getString("channel"))) {
							Wxh5Pay.processServerCallback();
						}
					}
				});
			}
		}
	}

	/**
	 * Expects a JSON object whose "value" field is itself a JSON string, and parses both levels. A
	 * parse error is logged, and settings already applied stay as they are. Keys missing from the
	 * inner object are set to 0.
	 */
	private static void initConfig(String str) {
		try {
			if (instance != null) {
				JSONObject jsonObject = JSON.parseObject(str);
				String string = jsonObject.getString("value");
				jsonObject = JSON.parseObject(string);
				instance.channelInfo.setUgt_discountValue(jsonObject
						.getFloatValue("ugt_discountValue"));
				instance.channelInfo.setShowRealNameAuthType(jsonObject
						.getIntValue("showRealNameAuthType"));
			}
		} catch (Exception e) {
			LogUtil.e("initConfig失败！", e);
		}
	}

	/**
	 * 根据支付参数进行第三方支付
	 * 
	 * @param activity
	 * @param payParams
	 *            支付参数
	 * @param payCallback
	 *            支付回调
	 */
	public static void pay(Activity activity, PayParams payParams,
			PayCallback payCallback) {
		// Reads the server config, user id and token from the extend map, which must be non-null.
		initConfig(payParams.getExtend().get("initConfigResponse"));
		pay(activity, payParams.getExtend().get("userId"),
				payParams.getExtend().get("accessToken"),
				payParams.getItemName(), payParams.getAmount(),
				payParams.getCallbackInfo(), payCallback);
	}

	public static void pay(Activity activity, String userId,
			String itemName, Integer amount, String callBackInfo,
			PayCallback payCallback) {
		// With no access token, the full overload skips the limit check and opens the pay screen
		// directly.
		pay(activity, userId, null, itemName, amount, callBackInfo,
				payCallback);
	}

	public static void pay(final Activity activity, final String userId,
			final String accessToken, String itemName, final Integer amount,
			String callBackInfo, final PayCallback callback) {

		// A missing callback only logs and returns. A missing instance is reported through the
		// callback.
		if (callback == null) {
			LogUtil.e("支付回调不能为NULL");
			return;
		}
		// 检测是否初始化
		if (instance == null) {
			LogUtil.e("HLPaySDK必须先进行初始化");
			callback.onFail("must init first!");
			return;
		}

		// 初始化Preferences
		instance.preferencesUtil = new PreferencesUtil(activity);
		instance.callBackInfo = callBackInfo;
		// Wraps the caller's callback so that a success first saves the chosen channel type to
		// preferences. channelModel must be set before success is reported.
		instance.payCallback = new PayCallback() {

			@Override
			public void onSuccess(String msg) {
				instance.preferencesUtil.savePayType(instance.channelModel
						.getType());
				callback.onSuccess(msg);
			}

			@Override
			public void onFail(String error) {
				callback.onFail(error);
			}
		};

		instance.amount = amount;
		instance.itemName = itemName;

		ChannelInfo channelInfo = instance.buildPackageInfo.getChannelInfo();
		// With no token, or with real-name type 1, no limit query is made.
		if (TextUtils.isEmpty(accessToken)
				|| instance.channelInfo.getShowRealNameAuthType() == 1) {
			Intent intent = new Intent(activity, PayActivity.class);
			activity.startActivity(intent);
			return;
		}
		// 获取剩余充值额度
		Map<String, String> map = new HashMap<String, String>();
		map.put("productId", channelInfo.getProductId() + "");
		map.put("channelId", "" + channelInfo.getId());
		map.put("accessToken", accessToken);
		// The user id is sent as both uid and channelUid.
		map.put("uid", userId + "");
		map.put("channelUid", userId);
		map.put("channel", channelInfo.getChannel());
		String url = instance.buildPackageInfo.getChargeOpenApiUrl()
				+ "/realName/getPaymentLimit.hl";
		LogUtil.d("获取支付限额:" + url);

		// http获取
		new HttpTask(activity, new AsyncHttpResponse() {

			@Override
			public void getMsg(int status, String result) {
				LogUtil.d("响应:" + result);
				// Only status 1 is parsed; any other status fails with that status in the message.
				if (1 == status) {
					if (!Util.checkHttpResponse(result)) {
						callback.onFail("请求超时，请稍后再试！");
						return ;
					}
					if (!JSON.isValid(result)) {
						callback.onFail("请求超时，请稍后再试！");
						return;
					}
					try {
						JSONObject jsonObject = JSON.parseObject(result);
						Integer amountLimit = jsonObject
								.getInteger("amountLimit");
						Integer oneLimit = jsonObject.getInteger("oneLimit");
						Integer sumAmount = jsonObject.getInteger("sumAmount");
						// Amounts are in units of 1/100 of a yuan, divided by 100 for display, and
						// -1 means no limit. Example: oneLimit 5000 and amount 6000 fails with a
						// 50-yuan single-payment cap. If that check passes, amountLimit 2000 below
						// 6000 fails and shows 20 remaining. Integer division truncates, so 5050
						// shows as 50.
						if (oneLimit == null || amountLimit == null) {
							callback.onFail("");
						} else if (oneLimit != -1 && oneLimit < amount) {
							String msg = "依据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》的要求"
									+ "\n您单笔金额不得超过" + (oneLimit / 100) + "元";
							showToast(activity, msg);
							callback.onFail(msg);
						} else if (amountLimit != -1 && amountLimit < amount) {
							// Shows a negative remaining amount as 0; -1 has already been excluded
							// above.
							amountLimit = amountLimit < 0 ? 0 : amountLimit;
							String msg = "依据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》的要求"
									+ "\n您当月已累积充值金额" + (sumAmount / 100)
									+ "元,您还可以充值：" + (amountLimit / 100) + "元";
							showToast(activity, msg);
							callback.onFail(msg);
						} else {
							Intent intent = new Intent(activity,
									PayActivity.class);
							activity.startActivity(intent);
						}
					} catch (Exception e) {
						callback.onFail(e.toString());
					}
				} else {
					callback.onFail("请求失败，status=" + status);
				}
			}
		}).setUrl(url).setParams(map).executeOnHttpTaskExecutor();

	}

	/**
	 * Returns 0 when the SDK has not been initialised.
	 */
	public static int getChannelId() {
		if (instance == null) {
			LogUtil.e("HLPaySDK必须先进行初始化");
			return 0;
		}
		return instance.buildPackageInfo.getChannelInfo().getId();
	}

	public static void showToast(final Activity activity, final String msg) {
		if (activity != null) {
			// Posts to the UI thread, so it can be called from the HTTP callback.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						int screenHeight = activity.getWindowManager()
								.getDefaultDisplay().getHeight();
						View layout = LayoutInflater.from(activity).inflate(
								R.layout.hl_pay_toast, null);
						TextView textView = (TextView) layout
								.findViewById(R.id.hl_toast_msg);
						textView.setText(msg);
						Toast toast = new Toast(activity);
						toast.setDuration(Toast.LENGTH_LONG);
						// Centres the toast, then moves it up by half the screen height less 80
						// pixels; a 1920-pixel-high screen gives an offset of -880.
						toast.setGravity(Gravity.CENTER, 0, -(screenHeight / 2)
								+ 80);
						toast.setView(layout);
						toast.show();
					} catch (Exception e) {
						// Falls back to a standard toast if building the custom layout throws.
						Toast.makeText(activity, msg,
								Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}

}
