/*
 * Decorator for AsyncHttpResponse: logs any status other than 1, then always forwards the status
 * and message unchanged to the wrapped response.
 */
package com.belrevex.open.fastaccess.channel.callback;

import android.app.Activity;

import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * HttpTask的默认结果处理：记录失败日志后转交给调用方的回调。
 * 调用方自行提示用户；activity可为null（无界面的请求）。
 */
public class DefaultHttpResponse implements AsyncHttpResponse {

    private final Activity activity;
    private final AsyncHttpResponse response;

    /**
     * response must be non-null, since getMsg calls it on every result; activity only appears in
     * the log text.
     */
    public DefaultHttpResponse(Activity activity, AsyncHttpResponse response) {
        this.activity = activity;
        this.response = response;
    }

    @Override
    public void getMsg(int status, String msg) {
        if (status != 1) {
            LogUtil.e("http请求失败,status:" + status + ",msg:" + msg + ",activity:" + activity);
        }
        response.getMsg(status, msg);
    }
}
