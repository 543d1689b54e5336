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

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.Util;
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
        String url = HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl() + "/login/checkAuthorCode.hl";
        Map<String, String> params = new HashMap<String, String>();
        params.put("productId", HLAccountSDK.instance.buildPackageInfo.getProductId() + "");
        params.put("channelId", HLAccountSDK.instance.buildPackageInfo.getChannelInfo().getId() + "");
        params.put("accessToken", response.getAccessToken());
        params.put("uid", response.getUid() + "");
        params.put("channelUid", response.getChannelUid());
        params.put("channel", response.getChannel());
        params.put("authorCode", code);
        new HttpTask(activity, new AsyncHttpResponse() {
            @Override
            public void getMsg(int status, String msg) {
                LogUtil.d("checkAuthorCode response=" + msg);
                if (status != 1 || !Util.checkHttpResponse(msg)) {
                    Toast.makeText(activity, R.string.hl_net_work_error, Toast.LENGTH_LONG).show();
                } else if (!Util.isSuccess(msg)) {
                    BelrevexToast.makeText(activity, Util.createFailInfo(JSON.parseObject(msg)), Toast.LENGTH_LONG).show();
                } else {
                    AuthorCodeUtil.onAuthorFinish(true);
                    removeFragment();
                }
            }
        }).setUrl(url).setParams(params).setShowProgressDialog(true).executeOnHttpTaskExecutor();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 没有通过校验就离开界面：放弃本次登录（通过后已回调，这里不再回调）
        AuthorCodeUtil.onAuthorFinish(false);
    }
}
