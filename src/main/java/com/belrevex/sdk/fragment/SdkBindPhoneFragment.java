/*
 * Binds a phone number to the current account with an SMS code; for guests it also sets a
 * password, so the phone number becomes a login. The static helpers also serve the other account
 * pages. request adds the login identity to each call and shows errors, sendCaptcha drives the
 * resend countdown, and checkPassword validates new passwords. updateLoginInfo and onGuestUpgraded
 * record a successful bind locally, and finishBind closes the page. The usual order is
 * sendCaptcha, bindPhone, updateLoginInfo, onGuestUpgraded for guests, then finishBind.
 */
package com.belrevex.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.model.BelrevexUserLoginResponse;
import com.belrevex.sdk.model.LoginInfo;
import com.belrevex.sdk.utils.AccountManager;
import com.belrevex.sdk.utils.LoginTypeConstants;
import com.belrevex.sdk.utils.SaveRecoveryCodeUtil;
import com.belrevex.sdk.utils.ShowLoginToastUtil;
import com.belrevex.sdk.utils.UISwitchUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 绑定手机：手机号 + 短信验证码；游客还没有密码，同时设置密码，之后可用手机号登录。
 * Also holds the request and bookkeeping shared by the other account-centre pages (bind account,
 * replace phone, change password).
 */
public class SdkBindPhoneFragment extends TitleFragment {

    private static final String KEY_UPGRADE = "isUpgrade";
    /**
     * 密码：6-20位字母、数字或下划线（请求参数不做编码，所以不允许其他字符）
     */
    private static final Pattern PASSWORD = Pattern.compile("^\\w{6,20}$");
    /**
     * 60 000 ms; the countdown in sendCaptcha ticks each second and shows the seconds left.
     */
    private static final long CAPTCHA_WAIT = 60 * 1000;

    private Activity activity;
    private boolean isUpgrade;
    private boolean isGuest;
    private EditText phoneText;
    private EditText captchaText;
    private EditText passwordText;

    /**
     * @param isUpgrade true：游客升级界面（BaseContentActivity type 2，本页是唯一一页，完成后关闭界面）；
     *                  false：从个人中心打开，完成后回到个人中心
     */
    public static SdkBindPhoneFragment getFragment(boolean isUpgrade) {
        SdkBindPhoneFragment fragment = new SdkBindPhoneFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_UPGRADE, isUpgrade);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        isUpgrade = getArguments().getBoolean(KEY_UPGRADE);
        // Guest status decides whether the password field is shown, validated and sent.
        isGuest = LoginTypeConstants.isNeedBind(AccountManager.getLoginType());
        View view = inflater.inflate(R.layout.hl_sdk_bind_phone, container, false);
        TitleFragment.setValues(activity, view, getString(isUpgrade ? R.string.hl_center_upgrade_title : R.string.hl_center_bind_phone_title));

        phoneText = (EditText) view.findViewById(R.id.hl_center_phone);
        captchaText = (EditText) view.findViewById(R.id.hl_center_captcha);
        passwordText = (EditText) view.findViewById(R.id.hl_center_password);
        // 已有密码的用户只绑定手机
        passwordText.setVisibility(isGuest ? View.VISIBLE : View.GONE);

        // sendCaptcha receives the button so it can disable it and show the countdown after a
        // successful send.
        final Button sendView = (Button) view.findViewById(R.id.hl_center_send_captcha);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneText.getText().toString().trim();
                if (!Util.checkPhone(phone)) {
                    Toast.makeText(activity, R.string.hl_center_phone_err, Toast.LENGTH_SHORT).show();
                } else {
                    sendCaptcha(activity, phone, sendView);
                }
            }
        });

        Button commitView = (Button) view.findViewById(R.id.hl_center_commit);
        UISwitchUtil.switchBtn(commitView);
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhone();
            }
        });

        // 升级界面也可以改用帐号升级
        View byAccountView = view.findViewById(R.id.hl_center_upgrade_by_account);
        // Only the upgrade flow offers binding by account name instead; it opens
        // SdkBindNameFragment with isUpgrade true, so that page also closes the whole activity
        // when done.
        if (isUpgrade) {
            byAccountView.setVisibility(View.VISIBLE);
            byAccountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addFragment(SdkBindNameFragment.getFragment(true));
                }
            });
        } else {
            byAccountView.setVisibility(View.GONE);
        }
        return view;
    }

    private void bindPhone() {
        final String phone = phoneText.getText().toString().trim();
        String captcha = captchaText.getText().toString().trim();
        final String password = passwordText.getText().toString();
        if (!Util.checkPhone(phone)) {
            Toast.makeText(activity, R.string.hl_center_phone_err, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only emptiness is checked here; whether the code is correct is left to the server.
        if (captcha.length() == 0) {
            Toast.makeText(activity, R.string.hl_center_captcha_err, Toast.LENGTH_SHORT).show();
            return;
        }
        if (isGuest && !checkPassword(activity, password)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("captcha", captcha);
        if (isGuest) {
            params.put("password", password);
        }
        request(activity, "/login/bindPhone.hl", params, new OnSuccess() {
            @Override
            public void onSuccess(JSONObject value) {
                updateLoginInfo(value);
                if (isGuest) {
                    onGuestUpgraded(phone, password);
                }
                BelrevexToast.makeText(activity, activity.getString(R.string.hl_center_bind_phone_success), Toast.LENGTH_SHORT).show();
                // Only the phone bind notifies the SDK through doBindPhoneSuccess; the
                // account-name bind does not.
                HLAccountSDK.instance.doBindPhoneSuccess();
                finishBind(SdkBindPhoneFragment.this, isUpgrade);
            }
        });
    }

    /**
     * 个人中心请求成功（code 为 0）时收到应答的 value
     */
    interface OnSuccess {
        void onSuccess(JSONObject value);
    }

    /**
     * 以当前登录用户的身份请求个人中心接口；失败时提示服务器的原因或网络错误。
     *
     * @param path   接口路径，如 /login/bindPhone.hl
     * @param extras 接口自己的参数
     */
    static void request(final Activity activity, String path, Map<String, String> extras, final OnSuccess onSuccess) {
        // Uses the SDK's current login response as the identity; the overload below is for a login
        // that has not finished yet.
        request(activity, HLAccountSDK.instance.response, path, extras, onSuccess);
    }

    /**
     * 以给定登录用户的身份请求（如登录还未完成时的授权码校验）
     */
    static void request(final Activity activity, BelrevexUserLoginResponse response, String path, Map<String, String> extras, final OnSuccess onSuccess) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("productId", HLAccountSDK.instance.buildPackageInfo.getProductId() + "");
        params.put("channelId", HLAccountSDK.instance.buildPackageInfo.getChannelInfo().getId() + "");
        params.put("accessToken", response.getAccessToken());
        params.put("uid", response.getUid() + "");
        params.put("channelUid", response.getChannelUid());
        params.put("channel", response.getChannel());
        // putAll runs last, so a page parameter with the same key as an identity field replaces
        // it.
        params.putAll(extras);
        new HttpTask(activity, new AsyncHttpResponse() {
            @Override
            public void getMsg(int status, String msg) {
                LogUtil.d("response=" + msg);
                // Three checks must pass before parsing: the task reports status 1,
                // Util.checkHttpResponse accepts the text, and fastjson sees a JSON object. If any
                // check fails, the generic network error is shown. A parsed reply that is not a
                // success shows the reason built by Util.createFailInfo.
                if (status == 1 && Util.checkHttpResponse(msg) && JSON.isValidObject(msg)) {
                    JSONObject object = JSON.parseObject(msg);
                    if (Util.isSuccess(msg)) {
                        // The callback gets only the value object, which fastjson returns as null
                        // if the reply has no value.
                        onSuccess.onSuccess(object.getJSONObject("value"));
                    } else {
                        BelrevexToast.makeText(activity, Util.createFailInfo(object), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(activity, R.string.hl_net_work_error, Toast.LENGTH_LONG).show();
                }
            }
        }).setUrl(HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl() + path)
                .setParams(params).setShowProgressDialog(true).executeOnHttpTaskExecutor();
    }

    /**
     * 发送短信验证码；发送成功后按钮倒计时，结束前不能再发。
     */
    static void sendCaptcha(final Activity activity, String phone, final Button sendView) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        request(activity, "/login/sendCaptcha.hl", params, new OnSuccess() {
            @Override
            public void onSuccess(JSONObject value) {
                Toast.makeText(activity, R.string.hl_center_captcha_sent, Toast.LENGTH_SHORT).show();
                // The button is disabled only after the server confirms the send, so a failed
                // request leaves it usable at once.
                sendView.setEnabled(false);
                new CountDownTimer(CAPTCHA_WAIT, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division rounds down; for example, 59 999 ms left shows 59.
                        sendView.setText(activity.getString(R.string.hl_center_captcha_wait, millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        sendView.setText(R.string.hl_center_send_captcha);
                        sendView.setEnabled(true);
                    }
                }.start();
            }
        });
    }

    static boolean checkPassword(Activity activity, String password) {
        if (!PASSWORD.matcher(password).matches()) {
            Toast.makeText(activity, R.string.hl_center_password_err, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 服务器返回的最新绑定信息存入当前登录信息，个人中心回到前台时按它刷新。
     */
    static void updateLoginInfo(JSONObject value) {
        // Writing the value out as JSON text and parsing it again converts it into a LoginInfo.
        LoginInfo loginInfo = JSON.parseObject(value.toJSONString(), LoginInfo.class);
        HLAccountSDK.instance.channelInfo.setUserLoginInfo(loginInfo);
        // The login response reads its bind state from the "logininfo" string too.
        BelrevexUserLoginResponse response = HLAccountSDK.instance.response;
        if (response.getExtendInfo() == null) {
            response.setExtendInfo(new HashMap<String, Object>());
        }
        // The extend-info map is created if absent, so the put never lands on null.
        response.getExtendInfo().put("logininfo", value.toJSONString());
    }

    /**
     * 游客绑定了帐号或手机并设置了密码：成为帐号用户，本机保存的“游客”换成新帐号（以后自动登录），
     * 显示名改为新帐号，恢复码提示不再需要。
     */
    static void onGuestUpgraded(String account, String password) {
        // Only a saved entry named exactly "guest" is removed; if there is none, the new account
        // is still stored.
        int guestIndex = AccountManager.getUserNames().indexOf("guest");
        if (guestIndex >= 0) {
            AccountManager.removeAccountByIndex(guestIndex);
        }
        // Saved as an account-type login under the current uid, so later automatic logins use the
        // new name and password.
        AccountManager.storeAccount(HLAccountSDK.instance.response.getUid(), account, password, LoginTypeConstants.TYPE_ACCOUNT);
        HLAccountSDK.instance.response.setNickName(account);
        SaveRecoveryCodeUtil.tryCancelDialog();
    }

    /**
     * 绑定完成：升级界面直接关闭（并按需打开实名界面），个人中心里回到个人中心。
     */
    static void finishBind(BaseFragment fragment, boolean isUpgrade) {
        if (isUpgrade) {
            Activity activity = fragment.getActivity();
            if (activity != null) {
                // The real-name prompt goes to the game activity before this activity finishes; if
                // the fragment has no activity any more, neither step runs.
                ShowLoginToastUtil.tryAlertRealName(HLAccountSDK.getGameActivity());
                activity.finish();
            }
        } else {
            // In the account centre, only this page is popped, which returns to the page below it.
            fragment.removeFragment();
        }
    }
}
