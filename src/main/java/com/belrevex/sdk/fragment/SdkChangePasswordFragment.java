/*
 * Changes the current account's password. The old password must be non-empty and the new one must
 * pass checkPassword before /login/changePassword.hl is called through
 * SdkBindPhoneFragment.request. On success, every saved login whose name equals the account name
 * or the bound phone is stored again with the new password, and then the page is popped.
 */
package com.belrevex.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.model.LoginInfo;
import com.belrevex.sdk.utils.AccountManager;
import com.belrevex.sdk.utils.LoginTypeConstants;
import com.belrevex.sdk.utils.UISwitchUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改密码：原密码 + 新密码。
 */
public class SdkChangePasswordFragment extends TitleFragment {

    private Activity activity;
    private EditText oldPasswordText;
    private EditText newPasswordText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        View view = inflater.inflate(R.layout.hl_sdk_change_password, container, false);
        TitleFragment.setValues(activity, view, getString(R.string.hl_center_change_pwd_title));

        oldPasswordText = (EditText) view.findViewById(R.id.hl_center_old_password);
        newPasswordText = (EditText) view.findViewById(R.id.hl_center_password);
        Button commitView = (Button) view.findViewById(R.id.hl_center_commit);
        UISwitchUtil.switchBtn(commitView);
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
        return view;
    }

    private void changePassword() {
        String oldPassword = oldPasswordText.getText().toString();
        final String newPassword = newPasswordText.getText().toString();
        // The old password is only checked for emptiness; the server verifies it.
        if (oldPassword.length() == 0) {
            Toast.makeText(activity, R.string.hl_center_old_password_err, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!SdkBindPhoneFragment.checkPassword(activity, newPassword)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        SdkBindPhoneFragment.request(activity, "/login/changePassword.hl", params, new SdkBindPhoneFragment.OnSuccess() {
            @Override
            public void onSuccess(JSONObject value) {
                // 本机保存的本帐号（帐号名或手机号）换成新密码，自动登录继续可用
                LoginInfo loginInfo = HLAccountSDK.instance.channelInfo.getUserLoginInfo();
                // The account name and the phone number may each be saved as a separate entry, and
                // every match is rewritten.
                List<String> names = AccountManager.getUserNames();
                // From the end, so the entries keep their order when each moves to the front.
                for (int i = names.size() - 1; i >= 0; i--) {
                    String name = names.get(i);
                    // The saved name is the receiver of equals, so an account or phone of null
                    // simply matches nothing.
                    if (name.equals(loginInfo.getAccount()) || name.equals(loginInfo.getPhone())) {
                        // Each match is stored as an account-type login under the current uid,
                        // whatever type it was saved with before.
                        AccountManager.storeAccount(HLAccountSDK.instance.response.getUid(), name, newPassword, LoginTypeConstants.TYPE_ACCOUNT);
                    }
                }
                BelrevexToast.makeText(activity, activity.getString(R.string.hl_center_change_pwd_success), Toast.LENGTH_SHORT).show();
                // Pops this page from the BaseActivity stack; if it was the last page, the
                // activity closes.
                removeFragment();
            }
        });
    }
}
