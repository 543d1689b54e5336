/*
 * Contract a channel implementation fulfils: the game Activity lifecycle, init, account actions,
 * payment, role data and optional features. FastSdk calls onCreate and then applicationInit once
 * the init config has arrived. Other calls pass through FastSdk only after that. Results return
 * through callback arguments or, for init and login, through callbacks the implementation holds.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;

import java.util.List;
import java.util.Map;

/**
 * 渠道接口，FastSdk 通过它调用渠道实现
 */
public interface ChannelInterface {

    void onCreate(Context context);

    /**
     * 渠道初始化，完成后通过 initCallback 通知结果
     */
    void applicationInit(Context context);

    void login(Context context, Object customParam);

    void logout(Context context, Object customParam);

    void switchAccount(Context context);

    void exit(Context context, Object customParam, ExitCallback exitCallback);

    void pay(Context context, PayParams payParams, PayCallback payCallback);

    void setUserExtData(Context context, Map<String, String> userExtData);

    /**
     * 渠道支持的特殊功能：功能码 -> 说明
     */
    Map<Integer, String> getSpecialFunctionCodes();

    /**
     * The params may carry callback objects that receive the result, as the base implementation
     * shows.
     */
    void invokeSpecialFunction(int functionCode, Object... params);

    /**
     * FastSdk.hasAccountManage returns this value once a channel has been set, and false before.
     */
    boolean hasAccountManage();

    void accountManage(Context context, Object data);

    void setBindPhoneCallback(BindPhoneCallback bindPhoneCallback);

    void getRealNameAuth(Activity context, RealNameAuthCallBack callBack, boolean forcedRealName);

    void getProductInfo(List<String> productIds, ProductCallback callback);

    void facebookShare(FacebookShareType type, String content, FacebookShareCallback callback);

    void onPause(Context context);

    void onResume(Context context);

    void onDestroy(Context context);

    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);
}
