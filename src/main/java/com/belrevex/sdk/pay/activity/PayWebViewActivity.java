/*
 * Loads a payment page in a WebView and turns navigations into payment results.
 * shouldOverrideUrlLoading matches known callback URLs, hands weixin or scheme URLs to an external
 * app, and offers other http URLs to the Alipay H5 interceptor. The Alipay result is posted to
 * mHandler, which maps the result code to payCallback. When the external app returns,
 * onActivityResult asks the server for the order state through doCheckWxPay. Each of these paths
 * reports through HLPaySDK.instance.payCallback and then closes the activity.
 */
package com.belrevex.sdk.pay.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.sdk.SerializableMap;
import com.belrevex.sdk.activity.WebViewActivity;
import com.belrevex.sdk.pay.HLPaySDK;
import com.belrevex.sdk.pay.channel.wxh5.Wxh5Pay;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class PayWebViewActivity extends WebViewActivity {

    /**
     * Request code for the external app launch, recognised again in onActivityResult.
     */
    private static final int WeixinPayStartActivityCode = 123;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    H5PayResultModel result = (H5PayResultModel) msg.obj;
                    if(TextUtils.equals(result.getResultCode(), "9000")){
                        HLPaySDK.instance.payCallback.onSuccess("订单支付成功");
                    }else if(TextUtils.equals(result.getResultCode(), "8000")){
                        HLPaySDK.instance.payCallback.onFail("正在处理中");
                    }else{
                        // 其他状态值则为失败
                        HLPaySDK.instance.payCallback.onFail("用户主动取消支付，或者系统返回的错误");
                    }
                    finish();
                    break;
                }
                default:
                    break;
            }
        };
    };

    /**
     * Launches this activity through the base class's static helper, passing the pay URL and the
     * current AccessHttpService headers wrapped in a SerializableMap.
     */
    public static void startPay(Activity activity, String payUrl) {
        startActivity(activity, PayWebViewActivity.class, payUrl, new SerializableMap(AccessHttpService.getHeaders()));
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Any SSL error cancels the load instead of proceeding.
            handler.cancel();// 证书无效时拒绝加载
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Starts as true, which tells the WebView not to load the URL itself. Branches that
            // never change it, such as the photo placeholder, just swallow the navigation.
            boolean result = true;
            Log.d("fastaccess", "onPageStarted: url=" + url);
            // A fixed callback prefix. Its success path reports onSuccess with the full URL, any
            // other path under it reports onFail, and both close the page. The next three prefixes
            // report only success.
            if(url.startsWith("http://tenpay.payback.example/")) {
                if(url.startsWith("http://tenpay.payback.example/success")) {
                    HLPaySDK.instance.payCallback.onSuccess(url);
                }else {
                	HLPaySDK.instance.payCallback.onFail(url);
                }
                finish();
            }else if(url.startsWith("http://jdh5pay.payback.example/success")) {
                HLPaySDK.instance.payCallback.onSuccess(url);
                finish();
            }else if (url.startsWith("http://mobiletest.yeepay.com/demo/pay/callback")){
                HLPaySDK.instance.payCallback.onSuccess(url);
                finish();
            }else if (url.startsWith("http://mobiletest.mo9pay.com/demo/pay/callback")){
                HLPaySDK.instance.payCallback.onSuccess(url);
                finish();
            }else if (url.equals("objc://open.select.photo")) {
                // input:file 选择文件
            } else if (url.equals("objc://close.objc.view")) {
                finish();
            } else if(url.startsWith("scheme:")||url.startsWith("weixin:")){
                try {
                    LogUtil.d("准备发起微信支付");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivityForResult(intent, WeixinPayStartActivityCode);
                } catch (ActivityNotFoundException e1) {
                	HLPaySDK.instance.payCallback.onFail(url);
                    Toast.makeText(PayWebViewActivity.this,
                            "请确保已经安装微信客户端", Toast.LENGTH_LONG).show();
                    finish();
                }catch (Exception e) {
                	HLPaySDK.instance.payCallback.onFail(url);
                    LogUtil.e(e.getMessage(), e);
                    finish();
                }
            }else if(url.startsWith("http") || url.startsWith("https")){
                // Other http or https URLs are offered to Alipay's PayTask. If it intercepts them,
                // it handles the payment and reports through the callback. Otherwise the default
                // WebView handling decides.
                PayTask task = new PayTask(PayWebViewActivity.this);
                boolean isInterceptor = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(H5PayResultModel result) {
                        // 支付结果返回
                        final String url = result.getReturnUrl();
                        // loadUrl is posted with runOnUiThread because WebView calls must run on
                        // the UI thread. A return URL is loaded only when it is non-empty.
                        if (!TextUtils.isEmpty(url)) {
                        	runOnUiThread(new Runnable() {
								@Override
								public void run() {
									view.loadUrl(url);
								}
							});
                        }
                        // The result is sent to mHandler as message 1, which reports it and
                        // finishes the activity.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                });
                if(isInterceptor){
                    result = true;
                }else{
                    result = super.shouldOverrideUrlLoading(view, url);
                }
            } else {
                result = super.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mWebView comes from the base class and is configured only after super.onCreate.
        mWebView.setWebViewClient(new MyWebViewClient());

        // 设置webview属性
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);//允许接受 cookies
        // setAcceptThirdPartyCookies exists only from Lollipop on, hence the version check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(mWebView,true); // 设置允许第三方携带cookie
        }
        settings.setDomStorageEnabled(true); // 开启本地DOM存储（重点）
        mWebView.setVerticalScrollbarOverlay(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("requestCode=" + requestCode + ",resultCode=" + resultCode);
        LogUtil.d("返回微信支付界面");
        // Any return from the external app triggers a server order query, whatever resultCode
        // says.
        if(requestCode == WeixinPayStartActivityCode) {
            doCheckWxPay();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 监听按键
            // A first back press with page history navigates back inside the WebView. A held key
            // (repeatCount above 0) or no history reports a failure and closes. The back key is
            // always consumed.
            if (mWebView.canGoBack()) {
                int repeatCount = event.getRepeatCount(); // KeyEvent的重复次数
                if (repeatCount == 0) {
                    mWebView.goBack();// 返回上一页面
                    return true;
                }
            }
            HLPaySDK.instance.payCallback.onFail("onKeyDown KEYCODE_BACK");
            finish();
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void doCheckWxPay(){
        // Posts channelId and Wxh5Pay.orderId to the order-query endpoint under the charge API
        // URL. A status of 1 parses the JSON body, and a "code" of success reports onSuccess while
        // any other code reports failure. Any other status reports onFail with an empty message.
        // Every outcome finishes the activity.
        String chargeOpenApiUrl = HLPaySDK.instance.buildPackageInfo.getChargeOpenApiUrl();
        String checkUrl = chargeOpenApiUrl+"/wechath5Orderquery.hl";
        LogUtil.e("channelId----->"+HLPaySDK.instance.buildPackageInfo.getChannelInfo().getId());
        LogUtil.e("orderId------->"+ Wxh5Pay.orderId);

        Map<String, String> params = new HashMap<String, String>();
        params.put("channelId", ""+HLPaySDK.instance.buildPackageInfo.getChannelInfo().getId());
        params.put("orderId", Wxh5Pay.orderId);

        HttpTask task = new HttpTask(this, new AsyncHttpResponse() {
            @Override
            public void getMsg(int status, String msg) {
                if (1 == status) {
                    LogUtil.e("msg----->" + msg);
                    JSONObject jsonObject = JSON
                            .parseObject(msg);

                    String code = jsonObject.getString("code");
                    if ("success".equals(code)) {
                    	 HLPaySDK.instance.payCallback.onSuccess("订单支付成功");
                    }else{
                    	 HLPaySDK.instance.payCallback.onFail("订单支付失败");
                    }

                } else {
                	 HLPaySDK.instance.payCallback.onFail("");
                }
                finish();
            }
        });

        task.setParams(params).setUrl(checkUrl).setPost(true).execute();
    }
}
