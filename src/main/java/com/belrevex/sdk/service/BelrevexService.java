/*
 * Sends a login request built from the account name, password and product id, and adds a recovery
 * mode for the recovery login type. The outcome goes back through HttpResult: onSuccess gets the
 * raw response text, and onFail follows an error toast. The URL and product id are read from
 * HLAccountSDK.instance once, when the class loads, so that SDK must be set up first and later
 * changes to it are not seen.
 */
package com.belrevex.sdk.service;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.utils.LoginTypeConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * 有返回数据的服务接口
 * 
 */
public class BelrevexService {

	private static String url = HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl();
	private static String productId = "" + HLAccountSDK.instance.buildPackageInfo.getProductId();
	
	public interface HttpResult {
		void onSuccess(String str);
		void onFail();
	}
	
	public static void login(final Activity context, String username, String pwd, int loginType, boolean showProgressDialog, final HttpResult httpResult) {
		Map<String,String> params = new HashMap<String, String>();
		params.put("passport",username);
		params.put("password", pwd);
		params.put("productId",productId);
		// -3: 找回账号
		if (loginType == LoginTypeConstants.TYPE_RECOVERY) {
			params.put("mode", "recovery");
		}
		
		// The request runs asynchronously, so login returns before either callback fires. Signing
		// headers come from AccessHttpService.setSignInfo, which is given an empty map.
		new HttpTask(context, new AsyncHttpResponse() {
			@Override
			public void getMsg(int code, String result) {
				Log.d("fastaccess","登录请求结果："+result);
				// Only code 1 counts as success. Any other code shows the network error toast and
				// then calls onFail.
				if ( code != 1 ) {
					Toast.makeText(context, R.string.hl_net_work_error, Toast.LENGTH_LONG).show();
					httpResult.onFail();
				} else {
					httpResult.onSuccess(result);
				}
			}
		}).setUrl(url+"/login/login.hl")
		.setHeaders(AccessHttpService.setSignInfo(context, new HashMap<String, String>())).setParams(params).setShowProgressDialog(showProgressDialog).executeOnHttpTaskExecutor();
	}
	
}
