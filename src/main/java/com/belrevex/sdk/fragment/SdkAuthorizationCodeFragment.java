/*
 * Reads a login that is waiting for an authorization code from AuthorCodeUtil. It posts the
 * entered code to /login/checkAuthorCode.hl under that login's identity and reports the outcome
 * through AuthorCodeUtil.onAuthorFinish. A passed check reports true and closes the page. Leaving
 * the page by any route calls onAuthorFinish(false) from onDestroyView.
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

import com.alibaba.fastjson.JSONObject;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.model.BelrevexUserLoginResponse;
import com.belrevex.sdk.utils.AuthorCodeUtil;
import com.belrevex.sdk.utils.UISwitchUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 授权码界面（BaseContentActivity type 4）：服务器校验通过后继续登录；关闭界面即放弃，回到登录界面。
 */
public class SdkAuthorizationCodeFragment extends TitleFragment {

    private EditText codeText;
    private BelrevexUserLoginResponse response;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Activity activity = getActivity();
        View view = inflater.inflate(R.layout.hl_sdk_authorization_code, container, false);
        // Kept in a field because verify must send this pending login's token and uid; the shorter
        // request overload would send the current account's instead.
        response = AuthorCodeUtil.getPendingResponse();
        if (response == null) {
            // 没有等待授权码的登录（例如界面被系统重建），本界面是唯一的一页，直接关闭
            activity.finish();
            return view;
        }
        TitleFragment.setValues(activity, view, getString(R.string.hl_sdk_author_code_title));
        // 只有一页，只保留关闭键
        view.findViewById(R.id.Hl_Sdk_Close).setVisibility(View.GONE);
        codeText = (EditText) view.findViewById(R.id.hl_author_code);
        Button submit = (Button) view.findViewById(R.id.hl_author_submit);
        UISwitchUtil.switchBtn(submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeText.getText().toString().trim();
                // The input is trimmed first, so a code made only of spaces is rejected locally
                // and no request is sent.
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(activity, R.string.hl_input_author_code, Toast.LENGTH_LONG).show();
                } else {
                    verify(activity, code);
                }
            }
        });
        return view;
    }

    private void verify(final Activity activity, String code) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("authorCode", code);
        SdkBindPhoneFragment.request(activity, response, "/login/checkAuthorCode.hl", params, new SdkBindPhoneFragment.OnSuccess() {
            @Override
            public void onSuccess(JSONObject value) {
                // Reports true before removeFragment, so it always comes before the false sent
                // from onDestroyView.
                AuthorCodeUtil.onAuthorFinish(true);
                removeFragment();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 没有通过校验就离开界面：放弃本次登录（通过后已回调，这里不再回调）
        AuthorCodeUtil.onAuthorFinish(false);
    }
}
