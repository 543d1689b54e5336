/*
 * Replaces the bound phone of the logged-in account using two captchas: one sent to the current
 * phone and one sent to the new phone. The current phone is read from the SDK's login info when
 * the view is created. It is used to send the first captcha and to reject a new number equal to
 * it. Sending captchas and the final request go through helpers on SdkBindPhoneFragment. On
 * success the login info is updated, a locally saved login under the old phone is moved to the new
 * phone, and the page is closed.
 */
package com.belrevex.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.Util;
import com.belrevex.sdk.utils.AccountManager;
import com.belrevex.sdk.utils.LoginTypeConstants;
import com.belrevex.sdk.utils.UISwitchUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 更换手机：原手机的验证码证明身份，新手机号和新手机的验证码完成更换。
 */
public class SdkReplacePhone1Fragment extends TitleFragment {

    private Activity activity;
    private String oldPhone;
    private EditText oldCaptchaText;
    private EditText newPhoneText;
    private EditText newCaptchaText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // Read once per view creation; later changes to the login info are not seen until the view
        // is rebuilt.
        oldPhone = HLAccountSDK.instance.channelInfo.getUserLoginInfo().getPhone();
        View view = inflater.inflate(R.layout.hl_sdk_replace_phone1, container, false);
        TitleFragment.setValues(activity, view, getString(R.string.hl_center_replace_phone_title));

        ((TextView) view.findViewById(R.id.hl_center_old_phone)).setText(getString(R.string.hl_center_old_phone) + oldPhone);
        oldCaptchaText = (EditText) view.findViewById(R.id.hl_center_old_captcha);
        newPhoneText = (EditText) view.findViewById(R.id.hl_center_phone);
        newCaptchaText = (EditText) view.findViewById(R.id.hl_center_captcha);

        final Button oldSendView = (Button) view.findViewById(R.id.hl_center_old_send_captcha);
        oldSendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkBindPhoneFragment.sendCaptcha(activity, oldPhone, oldSendView);
            }
        });
        final Button newSendView = (Button) view.findViewById(R.id.hl_center_send_captcha);
        newSendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = newPhoneText.getText().toString().trim();
                // The new number is checked before a captcha is requested, so no code is sent to
                // an invalid number or to the current phone.
                if (checkNewPhone(phone)) {
                    SdkBindPhoneFragment.sendCaptcha(activity, phone, newSendView);
                }
            }
        });

        Button commitView = (Button) view.findViewById(R.id.hl_center_commit);
        UISwitchUtil.switchBtn(commitView);
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replacePhone();
            }
        });
        return view;
    }

    /**
     * Returns true only when the number passes Util.checkPhone and differs from the current phone;
     * each failure shows its own toast.
     */
    private boolean checkNewPhone(String phone) {
        if (!Util.checkPhone(phone)) {
            Toast.makeText(activity, R.string.hl_center_phone_err, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (phone.equals(oldPhone)) {
            Toast.makeText(activity, R.string.hl_center_same_phone, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void replacePhone() {
        String oldCaptcha = oldCaptchaText.getText().toString().trim();
        final String phone = newPhoneText.getText().toString().trim();
        String captcha = newCaptchaText.getText().toString().trim();
        // Fields are checked in screen order (old captcha, new phone, new captcha), and only the
        // first failure is reported.
        if (oldCaptcha.length() == 0) {
            Toast.makeText(activity, R.string.hl_center_captcha_err, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!checkNewPhone(phone)) {
            return;
        }
        if (captcha.length() == 0) {
            Toast.makeText(activity, R.string.hl_center_captcha_err, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("oldCaptcha", oldCaptcha);
        params.put("phone", phone);
        params.put("captcha", captcha);
        SdkBindPhoneFragment.request(activity, "/login/replacePhone.hl", params, new SdkBindPhoneFragment.OnSuccess() {
            @Override
            public void onSuccess(JSONObject value) {
                SdkBindPhoneFragment.updateLoginInfo(value);
                // 本机保存的原手机号登录改成新手机号，密码不变
                int index = AccountManager.getUserNames().indexOf(oldPhone);
                if (index >= 0) {
                    String password = AccountManager.getAccountByIndex(index).getPassword();
                    // The old entry is removed before the new one is stored, keeping the saved
                    // password and taking the uid from the current login response.
                    AccountManager.removeAccountByIndex(index);
                    AccountManager.storeAccount(HLAccountSDK.instance.response.getUid(), phone, password, LoginTypeConstants.TYPE_ACCOUNT);
                }
                BelrevexToast.makeText(activity, activity.getString(R.string.hl_center_replace_phone_success), Toast.LENGTH_SHORT).show();
                // Runs after the toast, so the page closes only once the change has been applied
                // locally.
                removeFragment();
            }
        });
    }
}
