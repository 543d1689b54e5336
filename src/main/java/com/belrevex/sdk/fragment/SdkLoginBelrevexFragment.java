/*
 * Shows the account-and-password login form, optionally prefilled with an account passed through
 * the fragment arguments. Pressing submit checks the two fields, disables the button and sends an
 * account-type login through BelrevexService.login. Either callback re-enables the button. A
 * successful response is passed to SdkLoginHeadFragment.onUserLoginResponse together with the
 * typed account and password, and that method decides what happens next.
 */
package com.belrevex.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.belrevex.sdk.account.R;
import com.belrevex.sdk.service.BelrevexService;
import com.belrevex.sdk.utils.AccountManager;
import com.belrevex.sdk.utils.LoginTypeConstants;
import com.belrevex.sdk.utils.UISwitchUtil;

/**
 * 帐号密码登录表单。登录应答交给 SdkLoginHeadFragment.onUserLoginResponse 处理（保存帐号、授权码、实名、
 * 通知游戏）；被拒绝时显示服务器的原因并留在表单上。
 */
public class SdkLoginBelrevexFragment extends TitleFragment {

    private static final String KEY_ACCOUNT = "account";

    private EditText accountText;
    private EditText passwordText;
    private Button loginButton;

    /**
     * @param account 预先填入的帐号，可为 null
     */
    public static SdkLoginBelrevexFragment getLoginFragment(String account) {
        // The account is stored in the arguments even when null, so the fragment can be rebuilt
        // from its Bundle; onCreateView fills the field only when the value is non-empty.
        SdkLoginBelrevexFragment fragment = new SdkLoginBelrevexFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ACCOUNT, account);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Activity activity = getActivity();
        View view = inflater.inflate(R.layout.hl_sdk_login_belrevex, container, false);
        TitleFragment.setValues(activity, view, getString(R.string.hl_sdk_login_belrevex_title));
        accountText = (EditText) view.findViewById(R.id.hl_login_account);
        passwordText = (EditText) view.findViewById(R.id.hl_login_password);
        // Arguments are absent when the fragment is created without getLoginFragment, hence the
        // null check.
        String account = getArguments() == null ? null : getArguments().getString(KEY_ACCOUNT);
        if (!TextUtils.isEmpty(account)) {
            accountText.setText(account);
        }
        loginButton = (Button) view.findViewById(R.id.hl_login_submit);
        UISwitchUtil.switchBtn(loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(activity);
            }
        });
        return view;
    }

    private void login(final Activity activity) {
        // The account is trimmed but the password is sent exactly as typed, including any
        // surrounding spaces.
        final String account = accountText.getText().toString().trim();
        final String password = passwordText.getText().toString();
        // 空帐号、空密码在表单上拒绝，不发请求
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(activity, R.string.hl_input_account, Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(activity, R.string.hl_input_password, Toast.LENGTH_LONG).show();
            return;
        }
        // 应答前不能再次提交
        loginButton.setEnabled(false);
        // The activity is captured once in onCreateView and passed in, so the callbacks use it
        // rather than calling getActivity later.
        BelrevexService.login(activity, account, password, LoginTypeConstants.TYPE_ACCOUNT, true, new BelrevexService.HttpResult() {
            @Override
            public void onSuccess(String response) {
                // The button is re-enabled on both outcomes, so a rejected or failed login can be
                // retried.
                loginButton.setEnabled(true);
                SdkLoginHeadFragment.onUserLoginResponse(activity, response,
                        new AccountManager.AccountInfo(account, password), LoginTypeConstants.TYPE_ACCOUNT, null);
            }

            @Override
            public void onFail() {
                loginButton.setEnabled(true);
            }
        });
    }
}
