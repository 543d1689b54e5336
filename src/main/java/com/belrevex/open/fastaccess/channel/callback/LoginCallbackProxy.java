/*
 * Wraps a LoginCallback and forwards login failure, login success and logout to it through
 * ChannelInterfaceProxy.runGlThread, while keeping login state in static fields shared by every
 * proxy and by one main-looper Handler. setContext stores the channel interface, the init config
 * JSON and the current context, and builds that Handler the first time a context is available. On
 * login success the "beat" settings are read from the config; if they are valid, message 1 starts
 * a heartbeat in which message 2 posts the user and channel identifiers to the access API and
 * schedules itself again every interval. The loop stops at its next tick after a logout or failed
 * login. setContext must run before onLoginSuccess, or there is no Handler to start the heartbeat.
 */
package com.belrevex.open.fastaccess.channel.callback;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.ChannelInfo;
import com.belrevex.open.fastaccess.channel.ChannelInterfaceProxy;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.RealNameCallBack;

import java.util.HashMap;
import java.util.Map;

public class LoginCallbackProxy implements LoginCallback {
    /**
     * Wrapped callback; it may be null, so each forward checks it first.
     */
    private LoginCallback actualImpl;

    public LoginCallbackProxy(LoginCallback actualImpl) {
        this.actualImpl = actualImpl;
    }

    /**
     * All state below is static, so a new proxy instance sees and changes the same login flag,
     * heartbeat settings and Handler.
     */
    private static boolean isLoginSuccess = false;
    private static AbstractChannelInterfaceImpl channelInterface;
    private static String initConfigResponse;
    private static Context context;
    private static Handler handler;
    /**
     * True while a delayed message 2 is pending, so a later message 1 does not start a second,
     * parallel heartbeat loop.
     */
    private static boolean isStart = false;
    /**
     * Heartbeat interval in milliseconds after conversion; null means the heartbeat is off or its
     * config has not been read successfully.
     */
    private static Long beatTime;
    private static String path;

    public static void setContext(AbstractChannelInterfaceImpl _channelInterface, String _initConfigResponse) {
        if (_channelInterface != null) {
            channelInterface = _channelInterface;
            initConfigResponse = _initConfigResponse;
            context = channelInterface.getCurrentContext();

            // The Handler is built only once, but it reads the static context on every tick, so
            // later setContext calls change which Activity the requests use.
            if (context != null && handler == null) {
                handler = new Handler(context.getMainLooper(), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // Message 1 runs a beat at once unless a loop is already scheduled;
                        // rewriting what to 2 and recursing reuses the beat branch below.
                        if (msg.what == 1 && !isStart) {//启动 发送消息
                            msg.what = 2;
                            handleMessage(msg);
                        } else if (msg.what == 2) {
                            // Cleared first so that, if this tick does not reschedule, the next
                            // message 1 can start the loop again.
                            isStart = false;
                            if (isLoginSuccess) {
                                if (context instanceof Activity) {
                                    // Without a login response, package info or path, no request
                                    // is sent and nothing is rescheduled, which ends the loop.
                                    if (AbstractChannelInterfaceImpl.buildPackageInfo != null && AbstractChannelInterfaceImpl.userLoginResponse != null && !TextUtils.isEmpty(path)) {
                                        try {
                                            // The request target is the access API base URL with
                                            // the configured path appended.
                                            String url = AbstractChannelInterfaceImpl.buildPackageInfo.getAccessOpenApiUrl() + path;
                                            String uid = AbstractChannelInterfaceImpl.userLoginResponse.getUid() + "";
                                            LogUtil.e("sdkBeat url:" + url + ",uid:" + uid);
                                            Map<String, String> map = new HashMap<>();
                                            map.put("uid", uid);
                                            map.put("accessToken", AbstractChannelInterfaceImpl.userLoginResponse.getAccessToken());
                                            map.put("channelUid", AbstractChannelInterfaceImpl.userLoginResponse.getChannelUid());
                                            map.put("channel", AbstractChannelInterfaceImpl.userLoginResponse.getChannel());
                                            ChannelInfo channelInfo = AbstractChannelInterfaceImpl.buildPackageInfo.getChannelInfo();
                                            map.put("productId", channelInfo.getProductId() + "");
                                            map.put("channelId", channelInfo.getId() + "");
                                            // The response is only logged, and a failed request
                                            // falls through to rescheduling, so network errors do
                                            // not stop the heartbeat.
                                            new HttpTask((Activity) context, new AsyncHttpResponse() {

                                                @Override
                                                public void getMsg(int status, String msg) {
                                                    LogUtil.d("sdkBeat msg:" + msg);
                                                }
                                            })
                                                    .setUrl(url)
                                                    .setParams(map)
                                                    .setShowProgressDialog(false)
                                                    .executeOnHttpTaskExecutor();
                                        } catch (Exception e) {
                                            LogUtil.e("sdkBeat err", e);
                                        }


                                        // The next message 2 checks isLoginSuccess again, so after
                                        // logout or failure the loop sends nothing more and ends
                                        // after one last wait.
                                        if (beatTime != null && handler != null) {
                                            handler.sendEmptyMessageDelayed(2, beatTime);
                                            isStart = true;
                                        }
                                    }
                                }
                            }
                        }
                        return true; //已处理
                    }
                });
            }
        }
    }

    @Override
    public void onLoginFailed(final String desc) {
        ChannelInterfaceProxy.runGlThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("onLoginFailed");
                // Clearing the flag is what stops the heartbeat at its next tick.
                isLoginSuccess = false;
                if (actualImpl != null) {
                    actualImpl.onLoginFailed(desc);
                }
            }
        });
    }

    @Override
    public void onLoginSuccess(final UserLoginResponse userLoginResponse) {
        ChannelInterfaceProxy.runGlThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("onLoginSuccess");
                // A null response keeps the previously stored one, which the heartbeat keeps
                // using.
                if (userLoginResponse != null) {
                    AbstractChannelInterfaceImpl.userLoginResponse = userLoginResponse;
                }
                isLoginSuccess = true;
                if (actualImpl != null) {
                    actualImpl.onLoginSuccess(userLoginResponse);
                }
                if (AbstractChannelInterfaceImpl.buildPackageInfo != null) {
                    ChannelInfo channelInfo = AbstractChannelInterfaceImpl.buildPackageInfo.getChannelInfo();
                    if (channelInfo != null) {
                        if (channelInfo.getProductId() != null) {
                            if (channelInfo.getProductId().equals(1026)) {
                                // 该产品登录后需查询实名认证（成年）状态
                                RealNameCallBack.queryAdult((Activity) context, userLoginResponse, LoginCallbackProxy.this);
                            }
                        }
                    }
                }
                try {
                    // The config is read only while beatTime is null; once set, later logins reuse
                    // the cached interval and path.
                    if (beatTime == null) {
                        // Expected shape: the config object has a "value" field holding another
                        // JSON string whose "beat" object carries run, beatTime in seconds, and
                        // path.
                        if (JSON.isValid(initConfigResponse)) {
                            String value = JSON.parseObject(initConfigResponse).getString("value");
                            if (JSON.isValid(value)) {
                                JSONObject json = JSON.parseObject(value).getJSONObject("beat");
                                if (json != null) {
                                    String run = json.getString("run");
                                    if ("true".equals(run)) {
                                        beatTime = json.getLong("beatTime");
                                        path = json.getString("path");
                                        // An interval under 30 seconds or a missing path disables
                                        // the heartbeat, and the return also skips starting it.
                                        if (beatTime == null || beatTime < 30 || TextUtils.isEmpty(path)) {
                                            beatTime = null;
                                            path = null;
                                            return;
                                        }
                                        // Seconds to milliseconds, for example a configured 45
                                        // becomes 45000.
                                        beatTime = beatTime * 1000L;
                                    }
                                }
                            }
                        }

                    }
                    // If a loop is already pending, the Handler ignores this message 1.
                    if (handler != null && beatTime != null && !TextUtils.isEmpty(path)) {
                        handler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    // Any parse error turns the heartbeat off; because beatTime is null again, the
                    // next login reads the config again.
                    LogUtil.e("sdkBeat getUrl", e);
                    beatTime = null;
                    path = null;
                }
            }
        });
    }

    @Override
    public void onLogout(final Object... params) {
        ChannelInterfaceProxy.runGlThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("onLogout");
                // As with a failed login, clearing the flag ends the heartbeat at its next tick.
                isLoginSuccess = false;
                if (actualImpl != null) {
                    actualImpl.onLogout(params);
                }
                //退出账号时，需要重置防沉迷回调至初始状态
                RealNameCallBack.onLogout();

            }
        });
    }
}
