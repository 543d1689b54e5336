/*
 * Lets a guest or a phone-only user choose an account name, plus a password for guests, and posts
 * it to /login/bindAccount.hl through SdkBindPhoneFragment.request. On success it reuses
 * SdkBindPhoneFragment's shared steps. It stores the returned bind info; for guests it replaces
 * the saved guest login with the new name and password. It then closes the activity or pops the
 * page, according to the isUpgrade argument.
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
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.utils.AccountManager;
import com.belrevex.sdk.utils.LoginTypeConstants;
import com.belrevex.sdk.utils.UISwitchUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 绑定帐号：给游客或只绑定了手机的用户设置帐号名；游客还没有密码，同时设置密码。
 */
public class SdkBindNameFragment extends TitleFragment {

    private static final String KEY_UPGRADE = "isUpgrade";
    /**
     * 帐号：字母开头，6-20位字母、数字或下划线（不会与手机号混淆）
     */
    private static final Pattern ACCOUNT = Pattern.compile("^[A-Za-z]\\w{5,19}$");

    private Activity activity;
    private boolean isUpgrade;
    private boolean isGuest;
    private EditText accountText;
    private EditText passwordText;

    /**
     * @param isUpgrade true：在游客升级界面中打开，完成后关闭界面；false：从个人中心打开，完成后回到个人中心
     */
    public static SdkBindNameFragment getFragment(boolean isUpgrade) {
        SdkBindNameFragment fragment = new SdkBindNameFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_UPGRADE, isUpgrade);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // Arguments are set by getFragment; a missing key reads as false, which means the
        // account-centre path.
        isUpgrade = getArguments().getBoolean(KEY_UPGRADE);
        // isGuest decides three things together: whether the password field is shown, whether a
        // password is validated, and whether one is sent.
        isGuest = LoginTypeConstants.isNeedBind(AccountManager.getLoginType());
        View view = inflater.inflate(R.layout.hl_sdk_bind_name, container, false);
        TitleFragment.setValues(activity, view, getString(R.string.hl_center_bind_account_title));

        accountText = (EditText) view.findViewById(R.id.hl_center_account);
        passwordText = (EditText) view.findViewById(R.id.hl_center_password);
        // 已有密码（手机用户）时只设置帐号名
        passwordText.setVisibility(isGuest ? View.VISIBLE : View.GONE);

        Button commitView = (Button) view.findViewById(R.id.hl_center_commit);
        UISwitchUtil.switchBtn(commitView);
        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindAccount();
            }
        });
        return view;
    }

    private void bindAccount() {
        // The account is trimmed but the password is not, so a space at either end makes the
        // password fail the PASSWORD pattern.
        final String account = accountText.getText().toString().trim();
        final String password = passwordText.getText().toString();
        if (!ACCOUNT.matcher(account).matches()) {
            Toast.makeText(activity, R.string.hl_center_account_err, Toast.LENGTH_SHORT).show();
            return;
        }
        if (isGuest && !SdkBindPhoneFragment.checkPassword(activity, password)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("account", account);
        // Non-guests already have a password, so only the name is sent.
        if (isGuest) {
            params.put("password", password);
        }
        SdkBindPhoneFragment.request(activity, "/login/bindAccount.hl", params, new SdkBindPhoneFragment.OnSuccess() {
            @Override
            public void onSuccess(JSONObject value) {
                // The bind info is stored before onGuestUpgraded and finishBind, so the account
                // centre shows the new binding when it returns.
                SdkBindPhoneFragment.updateLoginInfo(value);
                if (isGuest) {
                    // The chosen name becomes the saved login name, with the password validated
                    // above.
                    SdkBindPhoneFragment.onGuestUpgraded(account, password);
                }
                BelrevexToast.makeText(activity, activity.getString(R.string.hl_center_bind_account_success), Toast.LENGTH_SHORT).show();
                SdkBindPhoneFragment.finishBind(SdkBindNameFragment.this, isUpgrade);
            }
        });
    }
}
