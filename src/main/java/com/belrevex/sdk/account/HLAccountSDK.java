/*
 * Runs a single shared account SDK instance that a game drives through static calls. init reads
 * the build package, either passed in or loaded from the assets file channel_config.json, and
 * wraps the game's LoginCallback. login fetches or applies the server init config, then opens the
 * login screen. That screen later reports back through onLoginFinish or onLoginFail, which update
 * the login state and can open bind, real-name or floating-window UI. beforePay and
 * onPayCheckFinish gate a payment behind guest-upgrade and real-name checks. init must run before
 * any other static method, and most static methods read instance directly.
 */
package com.belrevex.sdk.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.open.fastaccess.channel.BindPhoneCallback;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.callback.CommonCallback;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.Strings;
import com.belrevex.sdk.activity.BaseContentActivity;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.callback.CheckAdultLoginCallBack;
import com.belrevex.sdk.floatwindow.MyWindowManager;
import com.belrevex.sdk.floatwindow.RedDotType;
import com.belrevex.sdk.model.BELREVEXChannelInfo;
import com.belrevex.sdk.model.BelrevexUserLoginResponse;
import com.belrevex.sdk.model.LoginInfo;
import com.belrevex.sdk.utils.AccountManager;
import com.belrevex.sdk.utils.LoginTypeConstants;
import com.belrevex.sdk.utils.RealNameUtil;
import com.belrevex.sdk.utils.SaveRecoveryCodeUtil;
import com.belrevex.sdk.utils.ShowLoginToastUtil;
import com.belrevex.sdk.utils.UISwitchUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("ALL")
public class HLAccountSDK {

    /**
     * Parsed from the channel's extend-info JSON when the instance is built. initConfig later
     * overwrites its server-driven flags, and onLoginFinish stores the user's LoginInfo in it.
     */
    public BELREVEXChannelInfo channelInfo;
    public BuildPackageInfo buildPackageInfo;
    /**
     * Set only by a successful onLoginFinish. logout, beforePay, onPayCheckFinish and
     * queryRealNameStatusAndAge read it, so the payment and real-name paths need a finished login.
     */
    public BelrevexUserLoginResponse response;
    /**
     * Becomes true after a successful onLoginFinish, and false after a failed one or after logout.
     * accountManage only opens the account center while it is true.
     */
    public boolean isLogined = false;
    /**
     * Holds the game's handler wrapped in CheckAdultLoginCallBack by init, so every login result
     * passes through that wrapper.
     */
    public LoginCallback loginCallback;
    private boolean isOversea;
    /**
     * Set to true just before the login screen starts; while it is true, further login calls do
     * nothing. onLoginFinish acts only while it is true and clears it first, so a second result
     * without a new login is ignored.
     */
    private boolean isLogining = false;
    /**
     * Becomes true only when initConfig applies the server config successfully.
     */
    private boolean quickRegister = false;

    private CommonCallback realNameCallback;
    /**
     * The pending payment callback between beforePay and onPayCheckFinish, cleared once a result
     * is delivered.
     */
    private StartPayCallback startPayCallback;
    private BindPhoneCallback bindPhoneCallback;
    private Activity activity;
    private String serverName;
    /**
     * Private, so the only way to create the object is the four-argument init. extendInfo must
     * hold JSON that maps onto BELREVEXChannelInfo.
     */
    private HLAccountSDK(BuildPackageInfo buildPackageInfo) {
        this.buildPackageInfo = buildPackageInfo;
        channelInfo = JSON.parseObject(buildPackageInfo.getChannelInfo().getExtendInfo(), BELREVEXChannelInfo.class);
    }


    /**
     * Created by the first four-argument init only. Later init calls reuse it and replace just the
     * activity, the oversea flag and the callback, so buildPackageInfo and channelInfo stay as
     * they were on the first call.
     */
    public static HLAccountSDK instance;

    private static boolean communityOpenWithBrowser = false;

    /**
     * 获得游戏的application级别的回调，通知SDK
     *
     * @param context
     */
    public static void onApplicationCreate(Context context) {
    }

    /**
     * 获得渠道的全部信息
     *
     * @param activity     Activity 玩家当前的activity
     * @param chBuild      渠道信息configInfo
     * @param loginHandler LoginCallback接口的逻辑handler
     */
    public static synchronized void init(Activity activity, final BuildPackageInfo chBuild, final LoginCallback loginHandler) {
        // Defaults to the non-oversea setup.
        init(activity, chBuild, loginHandler, false);
    }

    public static synchronized void init(Activity activity, final BuildPackageInfo chBuild, final LoginCallback loginHandler, boolean isOversea) {
        LogUtil.d("HLSDK init");
        // The chBuild passed in is used only when there is no instance yet.
        if (instance == null) {
            instance = new HLAccountSDK(chBuild);
        }
        instance.isOversea = isOversea;
        instance.activity = activity;
        // A fresh wrapper is built on every init, so the newest handler and activity replace
        // earlier ones.
        instance.loginCallback = new CheckAdultLoginCallBack(loginHandler, activity);

        AccountManager.init(activity);
    }

    /**
     * 从assets中获取渠道数据信息
     */
    public static synchronized void init(Activity activity, LoginCallback loginHandler) {
        init(activity, loginHandler, false);
    }

    /**
     * 从assets中获取渠道数据信息(国际服)
     */
    public static synchronized void init(Activity activity, LoginCallback loginHandler, boolean isOversea) {
        // Returns null on any read or parse failure; then only a toast is shown and instance stays
        // as it was, possibly null.
        BuildPackageInfo chBuild = getBelrevexLoginConfigInfo(activity);
        if (chBuild == null) {
            Toast.makeText(activity, R.string.hl_java_code_init, Toast.LENGTH_SHORT).show();
        } else {
            init(activity, chBuild, loginHandler, isOversea);
            // Only this asset-based path initializes AccessHttpService; callers of the
            // BuildPackageInfo overload skip it.
            AccessHttpService.init(activity, chBuild, 20000, 12000, 3);
        }

    }

    /**
     * 从assets中获取渠道配置参数
     *
     * @param context
     * @return 渠道参数配置对象
     */
    public static BuildPackageInfo getBelrevexLoginConfigInfo(Context context) {
        try {
            // Reads the file as UTF-8 and appends its lines with no separator before handing the
            // text to fastjson.
            InputStream inputStream = context.getAssets().open("channel_config.json");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }

            inputStream.close();
            bufferedReader.close();

            return JSON.parseObject(sb.toString(), BuildPackageInfo.class);
        } catch (Exception e) {
            LogUtil.e("初始化失败,读取或者解析hoolai_login_config出错", e);
        }
        return null;
    }

    /**
     * 实名回调
     *
     * @return
     */
    public CommonCallback getRealNameCallback() {
        return realNameCallback;
    }

    /**
     * 调用实名回调
     *
     * @param realNameCallback
     */
    public static void setRealNameCallback(CommonCallback realNameCallback) {
        // Needs init first, because it writes through instance.
        instance.realNameCallback = realNameCallback;
    }

    public static Activity getGameActivity() {
        return instance.activity;
    }

    /**
     * 帐号登录
     *
     * @param context Activity 玩家当前的activity
     */
    public static void login(final Context context, String initConfigResponse) {
        // Without init this only logs; the game gets no login callback.
        if (instance == null) {
            LogUtil.e("HLAccountSDK必须先进行初始化");
        } else {
            try {
                // A login already in progress makes repeat calls no-ops.
                if (!instance.isLogining) {
                    // A null flag means the server config has not been applied yet. Because
                    // initConfig always sets it to a non-null value, only the first login goes
                    // through config loading; later logins open the login screen at once.
                    if (instance.channelInfo.getAutoShowBindPhoneFromServer() == null) {
                        // A config response the caller already has is used as-is, which skips the
                        // HTTP request.
                        if (!TextUtils.isEmpty(initConfigResponse)) {
                            instance.initConfig(context, initConfigResponse);
                        } else {
                            String url = instance.buildPackageInfo.getAccessOpenApiUrl() + "/login/getInitConfig.hl?channelId=" + instance.buildPackageInfo.getChannelInfo().getId();
                            // context must be an Activity; otherwise the cast throws, and the
                            // catch below only logs it.
                            new HttpTask((Activity) context, new AsyncHttpResponse() {

                                @Override
                                public void getMsg(int statusCode, String msg) {
                                    LogUtil.d("response=" + msg);
                                    // Status 1 is treated as a successful request. Any other
                                    // status shows a network toast and reports failure with an
                                    // empty message, and isLogining stays false so login can be
                                    // retried.
                                    if (statusCode == 1) {
                                        instance.initConfig(context, msg);
                                    } else {
                                        Toast.makeText(context, R.string.hl_net_work_error, Toast.LENGTH_LONG).show();
                                        instance.loginCallback.onLoginFailed("");
                                    }
                                }
                            }).setUrl(url).executeOnHttpTaskExecutor();
                        }

                    } else {
                        // The flag is set before the screen starts, so a quick second tap is
                        // ignored.
                        instance.isLogining = true;
                        instance.startLoginHeadActivity(context);
                    }
                }

            } catch (Exception e) {
                LogUtil.e(e.getMessage(), e);
            }
        }
    }

    public static boolean isLogined() {
        // Safe to call before init; it then reports false.
        return instance == null ? false : instance.isLogined;
    }


    /**
     * The response's "value" field is itself JSON text, so it is parsed a second time. Any
     * exception shows a toast and reports failure; isLogining is set only at the end, so a failed
     * parse leaves login retryable.
     */
    private void initConfig(Context context, String msg) {
        try {
            JSONObject jsonobject = JSON.parseObject(msg);
            JSONObject data = JSON.parseObject(jsonobject.getString("value"));

            // Only a case-insensitive "true" enables it; a missing key gives false, which still
            // marks the config as loaded.
            channelInfo.setAutoShowBindPhoneFromServer("true".equalsIgnoreCase(data.getString("autoShowBindPhone")));
            // fastjson's getIntValue returns 0 for a missing key, so absent int settings turn off
            // these checks.
            channelInfo.setShowRealNameAuthType(data.getIntValue("showRealNameAuthType"));
            channelInfo.setShowRealNameAuthAfterLogin(data.getIntValue("showRealNameAuthAfterLogin"));
            channelInfo.setShowUpgradeAccountBeforePay(data.getIntValue("showUpgradeAccountBeforePay"));
            channelInfo.setShowRealNameAuthBeforePay(data.getIntValue("showRealNameAuthBeforePay"));
            channelInfo.setShowCaptchaType(data.getIntValue("showCaptchaType"));
            // Unlike the other int fields, a missing supportExtra becomes 1 rather than 0.
            if (data.containsKey("supportExtra")) {
                channelInfo.setSupportExtra(data.getIntValue("supportExtra"));
            } else {
                channelInfo.setSupportExtra(1);
            }
            channelInfo.setForum("true".equalsIgnoreCase(data.getString("openForum")));

            channelInfo.setLoginController(data.getString("channels"));
            //初始化是否開啟横屏
            channelInfo.setLandscape("true".equalsIgnoreCase(data.getString("landscape")));
            UISwitchUtil.setUiType(data.getString("uitype"));

            UISwitchUtil.setGiftPng(1 == data.getIntValue("showGiftIcon"));

            String loginInfoJson = data.getString("loginInfo");
            // Login info is taken only when the field's text contains "udid" anywhere. It is then
            // read back as a JSON object and converted to LoginInfo.
            if (!Strings.isNullOrEmpty(loginInfoJson) && loginInfoJson.contains("udid")) {
                LoginInfo loginInfo = JSON.parseObject(data.getJSONObject("loginInfo").toJSONString(), com.belrevex.sdk.model.LoginInfo.class);
                channelInfo.setUserLoginInfo(loginInfo);
            }
            // The flags are set before the screen starts so that the later onLoginFinish finds
            // isLogining true.
            quickRegister = true;
            isLogining = true;
            startLoginHeadActivity(context);
        } catch (Exception e) {
            LogUtil.e("初始化失败！",e);
            Toast.makeText(context, R.string.hl_net_work_error, Toast.LENGTH_LONG)
                    .show();
            loginCallback.onLoginFailed("");
        }
    }

    /**
     * 显示个人中心
     */
    public static void accountManage() {
        LogUtil.d("HLSDK accountManage");
        if (instance == null) {
            LogUtil.e("HLAccountSDK必须先进行初始化");
        } else if (instance.isLogined) {
            BaseContentActivity.start(instance.activity, BaseContentActivity.Type_Logout);
        }
    }

    /**
     * 设置扩展数据例如:level,vipLevle,serverName,角色名等
     *
     * @param context     当前游戏主activity
     * @param userExtData 扩展数据对象
     */
    public static void setUserExtData(Context context, final Map<String, String> userExtData) {
        if (instance == null) {
            LogUtil.e("HLAccountSDK必须先进行初始化");
        } else {
            // Of the extension data, only ZONE_NAME is kept; other keys are ignored and the map
            // must not be null.
            instance.serverName = userExtData.get("ZONE_NAME");
        }

    }

    /**
     * 登录加载界面
     *
     * @param context
     */
    private void startLoginHeadActivity(Context context) {
        LogUtil.d("HLSDK startLoginHeadActivity");
        // context must be an Activity.
        BaseContentActivity.start((Activity) context, BaseContentActivity.Type_Login);
    }


    /**
     * 帐号登出
     */
    public static void logout(Activity activity, Object customParam) {
        if (instance == null) {
            LogUtil.e("HLAccountSDK必须先进行初始化");
        } else {
            // This uses the response from the last successful login, so it is sent only after one.
            if (instance.response != null) {
                RealNameUtil.sendRealNameBi(activity, instance.response.getUid(), "realname_logout", "logout", "99");
            }
            // The floating window is told about the logout only when it is both configured and
            // shown.
            if (instance.channelInfo.isShowFloatWindow() &&
                    instance.channelInfo.isClientShow()) {
                MyWindowManager.onLogout();
            }
            // The stored login type and flag are cleared before the game hears about the logout,
            // so the callback sees a logged-out state.
            AccountManager.clearLoginType();
            instance.isLogined = false;
            final String msg = activity.getResources().getText(R.string.hl_java_code_logout).toString();
            instance.loginCallback.onLogout(msg);
        }
    }

    /**
     * 手动进行绑定平台自己的绑定手机
     */
    public static void setBindPhoneCallback(BindPhoneCallback bindPhoneCallback) {
        if (instance == null) {
            LogUtil.e("HLAccountSDK必须先进行初始化");
        } else {
            instance.bindPhoneCallback = bindPhoneCallback;
        }

    }

    /**
     * An instance method, but it reads the callback through the static instance. It does nothing
     * until setBindPhoneCallback has been called.
     */
    public void doBindPhoneSuccess() {
        LogUtil.d("HLSDK doBindPhoneSuccess " + (instance.bindPhoneCallback != null));
        if (instance.bindPhoneCallback != null) {
            instance.bindPhoneCallback.onBindSuccess();
        }
    }

    /**
     * 退出SDK
     *
     * @param context      Activity 玩家当前的activity
     * @param customParam  自定义扩展参数，大部分情况下不需要
     * @param exitCallback ExitCallback 退出回调监听器
     */
    public static void exit(final Context context, Object customParam, final ExitCallback exitCallback) {
        LogUtil.i("退出SDK");
        if (instance == null) {
            LogUtil.e("HLAccountSDK必须先进行初始化");
        } else {
            // The SDK shows no exit UI of its own; it always hands the localized exit text to
            // onCustomExit.
            final String msg = context.getResources().getText(R.string.hl_java_code_exit).toString();
            exitCallback.onCustomExit(msg);
        }
    }


    /**
     * The first matching rule wins. For example, with showUpgradeAccountBeforePay 1 and a guest
     * login, the bind screen opens. With showRealNameAuthBeforePay 1 or 2, an account login and no
     * real-name auth, the real-name screen opens. Otherwise onSuccess runs at once. Both screens
     * leave the callback pending for onPayCheckFinish.
     */
    public static void beforePay(Context context, final StartPayCallback callback) {
        LogUtil.d("HLSDK beforePay");
        instance.startPayCallback = callback;
        //如果没有升级帐号，弹出升级帐号界面
        if (instance.channelInfo.getShowUpgradeAccountBeforePay() == 1 && AccountManager.getLoginType() == LoginTypeConstants.TYPE_GUEST) {
            // The screen's result comes back through onPayCheckFinish with Type_Bind.
            BaseContentActivity.start((Activity) context, BaseContentActivity.Type_Bind);
            //如果没有实名认证，弹出实名认证界面
        } else if (instance.channelInfo.getShowRealNameAuthBeforePay() >= 1 && (!instance.response.isRealNameAuth())
                && AccountManager.getLoginType() == LoginTypeConstants.TYPE_ACCOUNT) {
            BaseContentActivity.start((Activity) context, BaseContentActivity.Type_RealNameAuth);
        } else {
            callback.onSuccess();
            instance.startPayCallback = null;
        }
    }

    /**
     * Called when a check screen closes, with that screen's type. Without a pending callback it
     * does nothing.
     */
    public static void onPayCheckFinish(Context context, int checkType) {
        LogUtil.d("HLSDK onPayCheckFinish");
        if (instance.startPayCallback != null) {

            if (checkType == BaseContentActivity.Type_Bind) {
                // Still a guest after the bind screen means the payment fails.
                if (AccountManager.getLoginType() == LoginTypeConstants.TYPE_GUEST) {
                    final String msg = context.getResources().getText(R.string.hl_java_code_onPayCheckFinish).toString();
                    instance.startPayCallback.onFail(msg);
                } else {
                    if (instance.channelInfo.getShowRealNameAuthBeforePay() >= 1 && (!instance.response.isRealNameAuth())) {
                        BaseContentActivity.start((Activity) context, BaseContentActivity.Type_RealNameAuth);
                        // Returns early so the callback stays pending; the real-name screen's own
                        // finish then delivers the result.
                        return;
                    } else {
                        instance.startPayCallback.onSuccess();
                    }
                }
            } else if (checkType == BaseContentActivity.Type_RealNameAuth) {
                // Value 2 makes real-name auth mandatory and fails the payment if it is still
                // missing. Value 1 lets the payment go on even when the user skipped it, so 1
                // reaches onSuccess.
                if (instance.channelInfo.getShowRealNameAuthBeforePay() == 2 && (!instance.response.isRealNameAuth())) {
                    final String msg = context.getResources().getText(R.string.hl_java_code_onPayCheckFinish2).toString();
                    instance.startPayCallback.onFail(msg);
                } else {
                    instance.startPayCallback.onSuccess();
                }
            }
            // Any other checkType also ends here, clearing the callback without calling it.
            instance.startPayCallback = null;
        }
    }

    public static void onPause(Context context) {
        if (instance == null) {
            LogUtil.d("HLAccountSDK必须先进行初始化");
        } else {
            // Lifecycle calls reach the floating window only when it is configured and marked
            // shown; onLoginFinish sets the shown flag.
            if (instance.channelInfo.isShowFloatWindow() && instance.channelInfo.isClientShow()) {
                MyWindowManager.onPause();
            }
        }

    }

    public static void onResume(Context context) {
        if (instance == null) {
            // This is expected when the game resumes before init has run.
            LogUtil.d("HLAccountSDK 还没有初始化（游戏刚启动时打印这个日志属于正常情况）");
        } else if (instance.channelInfo.isShowFloatWindow() && instance.channelInfo.isClientShow()) {
            MyWindowManager.onResume();
        }

    }

    public static void onDestroy(Context context) {
        if (instance == null) {
            LogUtil.e("HLAccountSDK必须先进行初始化");
        } else {
            if (instance.channelInfo.isShowFloatWindow() && instance.channelInfo.isClientShow()) {
                MyWindowManager.onDestroy();
            }
        }
    }

    public static void onLoginFail(String msg) {
        // Sends a failure through the common path with empty data, login type 0 and no alert.
        onLoginFinish(false, null, "", 0, false, msg);
    }

    /**
     * 获取渠道返回登录信息完成之后通知SDK
     *
     * @param isSuccess         是否登录成功
     * @param userLoginResponse 用户登录信息
     * @param message           当前版本暂时没用
     */
    public static void onLoginFinish(boolean isSuccess, final BelrevexUserLoginResponse userLoginResponse, final String message, int loginType, boolean needAlert, String msg) {
        // Handles the login screen's result. On success it saves the login info and response,
        // notifies the game, then may open follow-up UI for SDK-native login types.
        try {
            LogUtil.d("HLSDK onLoginFinish");
            // Results that arrive while no login is in progress are dropped.
            if (instance.isLogining) {
                instance.isLogining = false;
                if (isSuccess) {
                    // userLoginResponse must not be null when isSuccess is true.
                    RealNameUtil.sendRealNameBi(getGameActivity(), userLoginResponse.getUid(), "login_finish", "login_success", "28");
                    // A "logininfo" entry from the server is expected to be JSON text. Otherwise
                    // the LoginInfo is built from the response, and only guest logins record the
                    // device UDID.
                    if (userLoginResponse.getExtendInfo() != null && userLoginResponse.getExtendInfo().get("logininfo") != null) {
                        instance.channelInfo.setUserLoginInfo(JSON.parseObject((String) userLoginResponse.getExtendInfo().get("logininfo"), LoginInfo.class));
                    } else {
                        LoginInfo loginInfo = new LoginInfo();
                        loginInfo.setUid(userLoginResponse.getUid());
                        loginInfo.setChannel(userLoginResponse.getChannel());
                        loginInfo.setChannelUid(userLoginResponse.getChannelUid());
                        if (LoginTypeConstants.TYPE_GUEST == loginType) {
                            loginInfo.setUdid(AccessHttpService.getUDID());
                        }
                        instance.channelInfo.setUserLoginInfo(loginInfo);
                    }
                    // The response is also shared through the static field on
                    // AbstractChannelInterfaceImpl.
                    AbstractChannelInterfaceImpl.userLoginResponse = userLoginResponse;
                    instance.response = userLoginResponse;
                    instance.isLogined = true;
                    // The game is told about the success before any follow-up screen opens.
                    instance.loginCallback.onLoginSuccess(userLoginResponse);
                    if (LoginTypeConstants.isBelrevexLogin(loginType)) {
                        //非自动登录时保存恢复码
                        if (needAlert) {
                            // needAlert takes priority; when it is set, the bind screen below is
                            // not shown for this login.
                            SaveRecoveryCodeUtil.alertRecoveryCode(instance.activity, userLoginResponse);
                        } else if (instance.channelInfo.getAutoShowBindPhoneFromServer() && instance.channelInfo.getShowRealNameAuthAfterLogin() != 2 && loginType == LoginTypeConstants.TYPE_GUEST) {
                            BaseContentActivity.start(instance.activity, BaseContentActivity.Type_Bind);
                        }

                        if (instance.channelInfo.isShowFloatWindow()) {
                            // The shown flag is set before the window starts so that later
                            // onPause, onResume and onDestroy calls reach it.
                            instance.channelInfo.setClientShow(true);
                            MyWindowManager.init(instance.activity, (WindowManager) instance.activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
                        }

                        // Mode 1 opens the real-name screen, with openRealNameType 2, for account
                        // logins only. Mode 2 shows a toast for any login type. Real-named users
                        // get neither.
                        if (!instance.response.isRealNameAuth()) {
                            boolean showRealNameAuthAfterLogin = instance.channelInfo.getShowRealNameAuthAfterLogin() == 1;
                            boolean isAccountLogin = loginType == LoginTypeConstants.TYPE_ACCOUNT;
                            if (showRealNameAuthAfterLogin && isAccountLogin) {

                                Bundle params = new Bundle();
                                params.putInt("openRealNameType", 2);
                                BaseContentActivity.start(instance.activity, BaseContentActivity.Type_RealNameAuth, params);
                            }
                            if (instance.channelInfo.getShowRealNameAuthAfterLogin() == 2) {
                                ShowLoginToastUtil.alert(getGameActivity(), loginType);
                            }
                        }
                    }

                } else {
                    // On failure the stored login type is cleared so the next login starts fresh.
                    instance.isLogined = false;
                    AccountManager.clearLoginType();
                    instance.loginCallback.onLoginFailed(msg);
                }
            }
        } catch (Exception e) {
            // An exception reports failure with its message. Any state already set before the
            // throw stays in place.
            instance.loginCallback.onLoginFailed(e.getMessage());
            LogUtil.e(e.getMessage(), e);
        }

    }

    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Only logs the request code; results are not handled here.
        LogUtil.d("requestCode=" + requestCode);

    }

    public static void showOrHideRedDot(boolean isShow, RedDotType type) {
        LogUtil.d("HLSDK showOrHideRedDot");
        // Forwards straight to the floating window, with no check of login or init.
        MyWindowManager.showOrHideRedDot(isShow, type);
    }

    /**
     * Needs a finished login because the token and ids come from response. The callback gets
     * process(0, true, valueText) when the request and Util.isSuccess both pass, and process(0,
     * false) otherwise.
     */
    public static void queryRealNameStatusAndAge(final Context context, final CommonCallback commonCallback) {
        String url = instance.buildPackageInfo.getAccessOpenApiUrl() +
                "/login/realNameAndAge.hl";
        Map<String, String> params = new HashMap<String, String>();
        params.put("productId", instance.buildPackageInfo.getProductId() + "");
        params.put("accessToken", instance.response.getAccessToken());
        params.put("uid", instance.response.getUid() + "");
        params.put("channelUid", instance.response.getChannelUid());
        params.put("channel", instance.response.getChannel());
        new HttpTask((Activity) context, new AsyncHttpResponse() {
            @Override
            public void getMsg(int statusCode, String msg) {
                LogUtil.d("response=" + msg);
                if (statusCode == 1) {
                    if (Util.isSuccess(msg)) {
                        JSONObject jsonObject = JSON.parseObject(msg);
                        String valueStr = jsonObject.getString("value");
                        commonCallback.process(0, true, valueStr);
                    } else {
                        commonCallback.process(0, false);
                    }
                } else {
                    commonCallback.process(0, false);
                }
            }
        }).setUrl(url).setParams(params).executeOnHttpTaskExecutor();
    }

    public static boolean isOversea() {
        // Needs init first, unlike isQuickRegister, which returns false when there is no instance.
        return instance.isOversea;
    }

    public static boolean isQuickRegister() {
        return instance != null && instance.quickRegister;
    }

    /**
     * Receives the result of the payment gate. Either beforePay or onPayCheckFinish calls one of
     * these methods and then drops the reference.
     */
    public interface StartPayCallback {
        void onSuccess();

        void onFail(String msg);
    }
}
