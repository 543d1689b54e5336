/*
 * Collects a user's name and ID number, validates them locally, and posts them to the open API
 * real-name endpoint, recording each step as a BI event through RealNameUtil. onCreateView picks
 * the login response (the launching intent's JSON or the SDK singleton) and the flow type, then
 * wires the submit button, the logout button shown in the forced flow, and the overseas checkbox;
 * submitting leads either to a local rejection or to verifyRealName. On a server pass,
 * verifyRealName updates the login response, notifies the static callback registered through
 * setCallBack, and removes the fragment. The static callback is cleared after success or logout,
 * and onDestroyView reports failure to it if it is still set.
 */
package com.belrevex.sdk.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.SysUtil;
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.callback.ActivityCallBack;
import com.belrevex.sdk.callback.RealNameCallBack;
import com.belrevex.sdk.channel.Constants;
import com.belrevex.sdk.model.BelrevexUserLoginResponse;
import com.belrevex.sdk.utils.AccountManager;
import com.belrevex.sdk.utils.BelrevexUtil;
import com.belrevex.sdk.utils.IDCardChecker;
import com.belrevex.sdk.utils.RealNameUtil;
import com.belrevex.sdk.utils.UISwitchUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证
 */
public class SdkRealNameAuthFragment extends BaseFragment implements ActivityCallBack {
    /**
     * Name field, read on submit and cleared when the age checks reject the ID number.
     */
    private EditText realText;
    private EditText identityText;
    /**
     * Login whose uid and tokens go into every request and BI event; it is updated in place when
     * verification passes.
     */
    private BelrevexUserLoginResponse response;
    /**
     * Static, so setCallBack can register it before any instance exists; all instances share this
     * one slot, and a later setCallBack replaces an earlier callback.
     */
    private static RealNameCallBack callBack;
    /**
     * 0 when the intent lacks the extra; 1 selects the forced flow unless the channel's show type
     * is 1, and 2 swaps the title for the hourly text.
     */
    private int realNameType;
    /**
     * Only assigned in the forced flow when the login already carries the real-name flag; the
     * submit handler resets its text when it is non-null.
     */
    private TextView realMsg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hl_sdk_real_name_auth, container, false);
        final Activity activity = getActivity();
        Intent intent = activity.getIntent();
        // Defaults to 0, which is also the value kept when the activity has no intent.
        realNameType = 0;
        // The singleton's login is the fallback, replaced below only when the intent carries valid
        // JSON.
        response = HLAccountSDK.instance.response;
        if (intent != null) {
            realNameType = intent.getIntExtra("openRealNameType", 0);
            String json = intent.getStringExtra("openRealNameData");
            // Leaves early only when both sources are empty; with no JSON but a singleton login,
            // that login is used.
            if (TextUtils.isEmpty(json) && HLAccountSDK.instance.response == null) {
                //没有登录信息时直接移除
                removeFragment();
                return view;
            }
            // JSON that fails validation is ignored, leaving the singleton login in place.
            if (JSON.isValid(json)) {
                // 使用传入的登录信息
                response = JSON.parseObject(json, BelrevexUserLoginResponse.class);
            }
        }
        // 设置标题
        TitleFragment.setValues(activity, view, "");
        // Forced flow: for example show type 0 with realNameType 1 hides the close button and
        // shows logout, while show type 1 keeps the close button even when realNameType is 1.
        // onBackPressed tests the same condition.
        if (HLAccountSDK.instance != null
                && HLAccountSDK.instance.channelInfo.getShowRealNameAuthType() != 1
                && realNameType == 1) {
            // 正常流程可以退出实名认证，强制验证流程隐藏关闭按钮
            view.findViewById(R.id.Hl_Sdk_Close2).setVisibility(View.GONE);
            Button logout = (Button) view.findViewById(R.id.hl_real_logout);
            UISwitchUtil.switchBtn(logout);
            logout.setVisibility(View.VISIBLE);
            // 强制验证流程的退出按钮监听
            logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logout records the cancel, clears the saved login type, and tells the
                    // callback "return_login" before dropping it, so the onDestroyView check that
                    // follows removal finds no callback and sends no second failure.
                    RealNameUtil.sendRealNameBi(getHoldingActivity(), response.getUid(), "start_real_name",
                            "取消验证返回登陆", "93");
                    AccountManager.clearLoginType();
                    if (callBack != null) {
                        callBack.onFail("return_login");
                    }
                    callBack = null;
                    removeFragment();
                }
            });
            //之前的实名信息未通过认证时的提示
            if (response.isRealNameAuth()) {
                realMsg = (TextView) view.findViewById(R.id.hl_real_name_msg);
                realMsg.setText("您之前的实名信息未通过认证，请重新录入正确的实名信息重新认证");
            }
        } else {
            // 其他流程可以退出实名认证
            view.findViewById(R.id.Hl_Sdk_Close2).setVisibility(View.VISIBLE);
        }
        // 按小时认证的类型替换标题
        if (realNameType == 2) {
            TextView tit = (TextView) view.findViewById(R.id.hl_identity_card_tit);
            if (tit != null) {
                tit.setText(R.string.hl_sdk_real_name_auth_hour);
            }
        }
        // 隐藏工具条上的返回按钮
        view.findViewById(R.id.Hl_Sdk_Close).setVisibility(View.GONE);
        realText = (EditText) view.findViewById(R.id.hl_real_name);
        identityText = (EditText) view.findViewById(R.id.hl_identity_card);
        Button btnSubmit = (Button) view.findViewById(R.id.hl_Submit);
        UISwitchUtil.switchBtn(btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts back the normal tip before each attempt, replacing any earlier failure
                // message.
                if (realMsg != null) {
                    realMsg.setText(R.string.hl_sdk_real_name_auth_tips);
                }
                final String realName = realText.getText().toString();
                final String identityCard = identityText.getText().toString();
                // 校验姓名 身份证
                if (!check(realName, identityCard)) {
                    RealNameUtil.sendRealNameBi(getHoldingActivity(), response.getUid(), "start_real_name", "未通过本地校验", "93");
                } else {
                    // 未满8周岁不允许提交
                    if (!BelrevexUtil.isAdult(identityCard, 8)) {
                        Toast.makeText(getHoldingActivity(), "依据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》的要求，未满8周岁的未成年用户将受到防沉迷系统限制，无法向您提供游戏服务。", Toast.LENGTH_LONG).show();
                        if (identityText != null) {
                            identityText.setText("");
                        }
                        if (realText != null) {
                            realText.setText("");
                        }
                        RealNameUtil.sendRealNameBi(getHoldingActivity(), response.getUid(), "start_real_name", "小于8岁", "93");
                    } else if (HLAccountSDK.instance.channelInfo.getShowRealNameAuthType() == 2 && !BelrevexUtil.isAdult(identityCard, 18)) {
                        // 是否开始18岁限制
                        Toast.makeText(getHoldingActivity(), "您输入的身份信息未满18周岁，无法提供游戏服务", Toast.LENGTH_LONG).show();
                        if (identityText != null) {
                            identityText.setText("");
                        }
                        if (realText != null) {
                            realText.setText("");
                        }
                        RealNameUtil.sendRealNameBi(getHoldingActivity(), response.getUid(), "start_real_name", "小于18岁且开启18岁限制", "93");
                    } else if (!BelrevexUtil.isAdult(identityCard, 18)) {
                        // The dialog is shown first and its window then gets the custom layout,
                        // whose buttons are looked up from that window.
                        final AlertDialog alertDialog = new AlertDialog.Builder(getHoldingActivity(), AlertDialog.THEME_HOLO_LIGHT).setTitle("").create();
                        alertDialog.show();
                        Window window = alertDialog.getWindow();
                        SysUtil.setFullScreen(window);
                        window.setContentView(R.layout.hl_sdk_real_name_msg);
                        // One listener serves both buttons: it dismisses the dialog, then the
                        // confirm id submits the captured name and ID, while any other id only
                        // records a return to editing.
                        View.OnClickListener onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                }
                                if (v.getId() == R.id.hl_real_submit) {
                                    verifyRealName(realName, identityCard, false);
                                } else {
                                    RealNameUtil.sendRealNameBi(getHoldingActivity(), response.getUid(), "start_real_name", "小于18岁返回修改", "93");
                                }
                            }
                        };
                        UISwitchUtil.switchLogo((ImageView) window.findViewById(R.id.id_logo));
                        Button submit = (Button) window.findViewById(R.id.hl_real_submit);
                        submit.setOnClickListener(onClickListener);
                        Button cancel = (Button) window.findViewById(R.id.hl_real_cancel);
                        cancel.setOnClickListener(onClickListener);
                        UISwitchUtil.switchBtn(submit, cancel);
                        // Neither outside touches nor back close the dialog, so the user must pick
                        // one of its two buttons.
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.setCancelable(false);
                        RealNameUtil.sendRealNameBi(getHoldingActivity(), response.getUid(), "start_real_name", "小于18岁提示修改", "93");
                    } else {
                        // 通过校验
                        verifyRealName(realName, identityCard, false);
                    }
                }
            }
        });
        TextView overSeaText = (TextView) view.findViewById(R.id.hl_pwd_btn010);
        final CheckBox overSeaCheck = (CheckBox) view.findViewById(R.id.hl_cb_protocol);
        // 不支持时隐藏港澳台选项
        if (HLAccountSDK.instance.channelInfo.getSupportExtra() == 0) {
            overSeaText.setVisibility(View.GONE);
            overSeaCheck.setVisibility(View.GONE);
        }
        if (overSeaText != null) {
            overSeaText.setText("港澳台及外籍人士");
            if (overSeaCheck != null) {
                overSeaCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only a checked state opens the dialog; both buttons uncheck the box,
                        // which calls this listener again with false and does nothing.
                        if (isChecked) {
                            // 点击港澳台及外籍人士
                            RealNameUtil.sendRealNameBi(getHoldingActivity(), response.getUid(), "start_real_name", "click_oversea", "93");
                            AlertDialog alertDialog = new AlertDialog.Builder(getHoldingActivity(), AlertDialog.THEME_HOLO_LIGHT).setTitle("")
                                    .setMessage("您选择了港澳台及外籍人士，请确认您已年满18周岁。选择本项，客服人员将会联系您进行身份确认")
                                    .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            overSeaCheck.setChecked(false);
                                            RealNameUtil.sendRealNameBi(getHoldingActivity(), response.getUid(), "start_real_name", "oversea_返回修改", "93");
                                        }
                                    })
                                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            overSeaCheck.setChecked(false);
                                            // The uid stands in for both name and ID with
                                            // isOversea true, so this path skips check and the age
                                            // rules.
                                            String uid = response.getUid() + "";
                                            // 用uid当做realName和idCard校验
                                            verifyRealName(uid, uid, true);
                                            // Sent right after the request is queued, before any
                                            // server answer arrives.
                                            RealNameUtil.sendRealNameBi(getHoldingActivity(), response.getUid(), "start_real_name", "oversea_验证成功", "93");
                                        }
                                    })
                                    .setCancelable(false)
                                    .create();
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        }
                    }
                });
            }
        }
        // Recorded each time the view is created.
        RealNameUtil.sendRealNameBi(getHoldingActivity(), response.getUid(), "show_real_name", "open", "92");
        return view;
    }

    /**
     * 开始验证实名
     */
    private void verifyRealName(final String realName, final String identityCard, final boolean isOversea) {
        // Sends product and channel ids, the login's tokens and uids, the entered name and ID, and
        // the overseas flag as one form; the answer arrives asynchronously in getMsg.
        String url = HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl();
        final String productId = HLAccountSDK.instance.buildPackageInfo.getChannelInfo().getProductId() + "";
        final String channelId = HLAccountSDK.instance.buildPackageInfo.getChannelInfo().getId() + "";
        Map<String, String> params = new HashMap<String, String>();
        params.put("productId", productId);
        params.put("channelId", channelId);
        params.put("accessToken", response.getAccessToken());
        params.put("uid", response.getUid() + "");
        params.put("channelUid", response.getChannelUid());
        params.put("channel", response.getChannel());
        params.put("identity", identityCard);
        params.put("name", realName);
        params.put("isOversea", isOversea + "");
        HttpTask task = new HttpTask(getActivity(), new AsyncHttpResponse() {
            @Override
            public void getMsg(int status, String msg) {
                LogUtil.d("请求结果：" + msg);
                // A status of 1 means the server answered; any other value is treated as a
                // network failure on the user's side.
                if (1 == status) {
                    // 服务器有返回消息
                    if (Util.checkHttpResponse(msg) && JSON.isValid(msg)) {
                        // A body failing Util.checkHttpResponse or JSON validation gets the same
                        // network error toast as a bad connection, though it is recorded under a
                        // different BI label.
                        final JSONObject object = JSON.parseObject(msg);
                        //验证结果校验
                        if (Util.isSuccess(msg)) {
                            // The "value" object carries authenticationType, adult and age.
                            final JSONObject realNameInfo = object.getJSONObject("value");
                            // 获取认证是否通过
                            final int authenticationType = realNameInfo.getIntValue("authenticationType");
                            // Any authenticationType other than a pass shows the wrong-ID toast
                            // and leaves the fragment open for another try.
                            if (authenticationType == Constants.AUTHENTICATION_PASS.intValue()) {
                                RealNameUtil.sendRealNameBi(getHoldingActivity(), response.getUid(), "start_real_name_result", "验证成功", "94");
                                // 用来表示是否成年
                                int adult = realNameInfo.getIntValue("adult");
                                // 用来表示年龄
                                int age = realNameInfo.getIntValue("age");
                                // The pass is kept on the login it verified, so a pay check
                                // opened without a callback sees the real name afterwards,
                                // and the account centre sees the age.
                                response.onRealNameAuthSuccess(realName, identityCard);
                                // The identity type comes from isOversea, and the callback below
                                // receives the same value.
                                response.setAdultInfo(adult, age, isOversea ? Constants.IDENTITY_TYPE_OVERSEA : Constants.IDENTITY_TYPE_CHINA);
                                if (callBack != null) {
                                    // The second argument is true only when adult equals
                                    // ADULT_ALREADY; clearing the callback afterwards keeps
                                    // onDestroyView, reached through removeFragment, from
                                    // reporting a failure.
                                    callBack.onSuccess(true, adult == Constants.ADULT_ALREADY.intValue(), isOversea ? Constants.IDENTITY_TYPE_OVERSEA : Constants.IDENTITY_TYPE_CHINA, age, identityCard, realName);
                                    callBack = null;
                                }
                                // 实名认证回调（特殊功能2）
                                if (HLAccountSDK.instance.getRealNameCallback() != null) {
                                    // This SDK-level callback is separate from the static one, so
                                    // on a pass both can fire.
                                    HLAccountSDK.instance.getRealNameCallback().process(2, true);
                                }
                                removeFragment();
                            } else {
                                BelrevexToast.makeText(getActivity(), getString(R.string.hl_input_real_card_err), Toast.LENGTH_LONG).show();
                                RealNameUtil.sendRealNameBi(getHoldingActivity(), response.getUid(), "start_real_name_result", "未通过腾讯云校验", "94");
                            }
                        } else {
                            // 不成功处理
                            BelrevexToast.makeText(getActivity(), Util.createFailInfo(object), Toast.LENGTH_LONG).show();
                            RealNameUtil.sendRealNameBi(getHoldingActivity(), response.getUid(), "start_real_name_result", "身份证信息异常被拦截", "94");
                        }
                    } else {
                        Toast.makeText(getActivity(),
                                R.string.hl_net_work_error, Toast.LENGTH_LONG)
                                .show();
                        RealNameUtil.sendRealNameBi(getHoldingActivity(), response.getUid(), "start_real_name_result", "网络异常", "94");
                    }
                } else {
                    RealNameUtil.sendRealNameBi(getHoldingActivity(), response.getUid(), "start_real_name_result", "用户网络异常", "94");
                    Toast.makeText(getActivity(),
                            R.string.hl_java_code_community2,
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        // The progress dialog stays up while the request runs, keeping the user from submitting
        // again before the answer.
        task.setUrl(url + "/real_name/realNameAuth.hl").setShowProgressDialog(true)
                .setParams(params).executeOnHttpTaskExecutor();
        // Recorded once for every request started, overseas ones included.
        RealNameUtil.sendRealNameBi(getHoldingActivity(), response.getUid(), "start_real_name", "开始验证", "93");
    }

    /**
     * 校验姓名和身份证是否合法
     */
    private boolean check(String realName, String identityCard) {
        // Name first, so at most one toast appears: it needs 2 or more characters and no digit, so
        // "李" fails on length and "张3" on the digit.
        if (realName == null || realName.length() < 2 || BelrevexUtil.containNumeric(realName)) {
            Toast.makeText(getActivity(), R.string.hl_input_real_name, Toast.LENGTH_LONG).show();
            return false;
        } else if (identityCard == null || !new IDCardChecker().verify(identityCard)) {
            Toast.makeText(getActivity(), R.string.hl_input_real_card_number, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Returns true under exactly the forced-flow condition used in onCreateView, with realNameType
     * as read when the view was created.
     */
    @Override
    public boolean onBackPressed() {
        // 正常流程可以退出实名认证，强制验证流程时不允许按返回键退出
        return HLAccountSDK.instance != null
                && HLAccountSDK.instance.channelInfo.getShowRealNameAuthType() != 1
                && realNameType == 1;
    }

    /**
     * Any exit that leaves a callback registered reports onFail with an empty reason, unlike the
     * "return_login" reason sent by logout.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (callBack != null) {
            callBack.onFail("");
        }
    }

    /**
     * Static, so it can be called before the fragment is shown; it replaces any callback already
     * registered.
     */
    public static void setCallBack(RealNameCallBack callBack) {
        SdkRealNameAuthFragment.callBack = callBack;
    }
}
