/*
 * Full-screen page hosting one WebView. startActivity puts the url and optional headers into the
 * Intent, onCreate builds the window and loads the page with those headers if present, and
 * onDestroy destroys the view. Subclasses reach the view through mWebView.
 */
package com.belrevex.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.SysUtil;
import com.belrevex.sdk.SerializableMap;

import java.io.Serializable;

/**
 * 全屏网页：打开 intent 中的 url，请求带上 intent 中的请求头。子类（如支付网页）在 super.onCreate
 * 之后再设置自己的 WebViewClient 和 WebSettings。
 */
public class WebViewActivity extends Activity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_HEADERS = "headers";

    /**
     * Protected so subclasses can swap its client and settings; it is created in onCreate and
     * destroyed in onDestroy.
     */
    protected WebView mWebView;

    /**
     * @param clazz   要打开的页面，WebViewActivity 或其子类
     * @param url     网页地址
     * @param headers 加载网页时的请求头，可为null
     */
    public static void startActivity(Activity activity, Class<? extends WebViewActivity> clazz, String url, SerializableMap headers) {
        LogUtil.d("start " + clazz.getSimpleName() + " url=" + url);
        Intent intent = new Intent(activity, clazz);
        intent.putExtra(EXTRA_URL, url);
        // A null headers value is stored as a null extra, which onCreate then treats as no
        // headers.
        intent.putExtra(EXTRA_HEADERS, headers);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SysUtil.setFullScreen(this);
        mWebView = new WebView(this);
        // 页面内的链接在本页打开，不跳到外部浏览器
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);

        String url = getIntent().getStringExtra(EXTRA_URL);
        Serializable headers = getIntent().getSerializableExtra(EXTRA_HEADERS);
        // instanceof is false for null or for any other type, so the page then loads without extra
        // headers.
        if (headers instanceof SerializableMap) {
            mWebView.loadUrl(url, ((SerializableMap) headers).getMap());
        } else {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy; the view must not be used after this.
        mWebView.destroy();
    }
}
