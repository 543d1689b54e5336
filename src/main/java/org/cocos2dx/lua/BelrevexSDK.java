/*
 * Bridges the game's native layer and the FastSdk channel SDK through static methods and shared
 * static state. Init stores the activity, context and Handler, then BelrevexOnCreate starts the
 * SDK; its init callback sets the status fields and only then registers the login callback. Most
 * entry points post their SDK work onto mHandler. SDK results come back through the
 * setBelrevexSDK* wrappers, which post again before calling the native setCC* methods. Every
 * posting method dereferences mHandler, so Init must have run with a non-null activity before any
 * of them.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.InitCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.bi.SendBICallback;
import com.belrevex.open.fastaccess.channel.callback.CommonCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.callback.PayProduct;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;

public class BelrevexSDK {

    /**
     * Set only by the two init callbacks in BelrevexOnCreate. While it is false, Init starts the
     * SDK again on each call, SDKLogin posts nothing, and KeyBack skips the exit flow.
     */
    protected static boolean IS_BelrevexSDK_OK = false; //是否初始化成功
    public static final String TAG = "fastaccess";

    /**
     * All three hold what Init last received: gContext and mCocos2dxActivity are the same
     * activity, and mHandler is the Handler that every posted Runnable and native callback wrapper
     * runs on.
     */
    protected static Context gContext = null;
    protected static Cocos2dxActivity mCocos2dxActivity = null;
    protected static Handler mHandler = null;

    /**
     * Stays 0 until init reports back, then becomes 1 after onInitSuccess or 2 after onInitFail;
     * SDKStatus returns it.
     */
    private static int belrevexSDKStatus = 0;
    /**
     * Holds the string the SDK passed to the latest init callback: the result text on success or
     * the message on failure.
     */
    private static String belrevexSDKInitInfo = "";
    /**
     * Empty until a product query from syncProductInfo succeeds, then the list's toString text.
     * getProductInfo returns whatever is stored without waiting for a pending query.
     */
    private static String belrevexProductInfo = "";

    /**
     * Passed to ActivityCompat.requestPermissions in SDKsetPermission.
     */
    protected static final int PERMISSIONS_REQUEST_CODE = 2;

    /**
     * These native methods are implemented outside Java. Most are reached only through the
     * mHandler-posted wrappers near the end of the class, but the permission and special-invoke
     * setters are also called straight from callbacks.
     */
    public static native void setCCBelrevexSDKInitStatus(int status, String value, boolean success);

    public static native void setCCBelrevexSDKLoginStatusVar(int status);

    /**
     * Together with the four login setters around it, this is called in setBelrevexSDKLoginStatus,
     * inside one Runnable, with the status setter last.
     */
    public static native void setCCBelrevexSDKLoginStatus(int productId, String uid);

    public static native void setCCBelrevexSDKLoginStatusAccessToken(String accessToken);

    public static native void setCCBelrevexSDKLoginStatusChannel(String channel, String channelUid);

    public static native void setCCBelrevexSDKLoginStatusBind(boolean bindPhone, boolean bindEmail);

    public static native void setCCBelrevexSDKExitStatus(int status, String value);

    public static native void setCCBelrevexSDKPayStatus(int status, String value);

    public static native void setCCBelrevexSDKKeyBackStatus(int status);

    public static native void setCCBelrevexSDKPermissions(String value);


    /**
     * Receives JSON text from specialInvoke and getRealName. It is called directly on the SDK
     * callback's thread, not through mHandler.
     */
    public static native void setCCBelrevexSDKSpecialInvokeVar(String value);

    public static String getAndroidManifestMeta(String key) {
        return "";
    }

    /**
     * 初始化SDK
     */
    public static void Init(Cocos2dxActivity context, Handler handler) {
        // A null activity is ignored and leaves all shared state untouched. Otherwise the fields
        // are replaced on every call, but the SDK is started again only while no init has
        // succeeded, so a call after success only swaps the activity and Handler.
        if (context != null) {
            mCocos2dxActivity = context;
            gContext = context;
            mHandler = handler;
            if (!IS_BelrevexSDK_OK) {
                BelrevexOnCreate();
            }
        }
    }

    public static boolean SDKInitStatus() {
        return IS_BelrevexSDK_OK;
    }

    public static int SDKStatus() {
        return belrevexSDKStatus;
    }

    public static String SDKGetInitInfo() {
        return belrevexSDKInitInfo;
    }

    public static boolean SDKLogin(final boolean isQQ) {
        // Before init succeeds this returns at once without posting anything. The login outcome
        // itself arrives later through the callback registered in setLoginCallback.
        if(!IS_BelrevexSDK_OK) return true;
        mHandler.post(new Runnable() {
            public void run() {
                FastSdk.login(gContext,isQQ);
            }
        });
        return true;
    }

    public static boolean SDKLoginOut() {
        // No callback is passed here, so nothing is reported back from this call itself.
        mHandler.post(new Runnable() {
            public void run() {
                FastSdk.logout(gContext, null);
            }
        });
        return true;
    }

    public static boolean SDKExit() {
        // There are two outcomes. onExitSuccess tears the app down here. onCustomExit leaves the
        // decision to the native layer by sending exit status 1 with the SDK's extend string.
        mHandler.post(new Runnable() {
            public void run() {
                FastSdk.exit(gContext, null, new ExitCallback() {
                    @Override
                    public void onExitSuccess(String extend) {
                        // The teardown is posted again so it runs on mHandler's thread. The
                        // activity in AppActivity.appContext is sent back and finished, the home
                        // screen is launched, and the process is killed last; anything still
                        // queued on the Handler never runs.
                        mHandler.post(new Runnable() {
                            public void run() {
                                AppActivity.appContext.moveTaskToBack(true);
                                AppActivity.appContext.finish();
                                final Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                AppActivity.appContext.startActivity(intent);
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        });
                    }

                    @Override
                    public void onCustomExit(String extend) {
                        setBelrevexSDKExitStatus(1, extend);
                    }

                });
            }
        });
        return true;
    }

    /**
     * 支付接口
     */
    public static boolean SDKPay(String name, int amount, String callinfo) {
        // This uses the FastSdk.pay overload without a callback, so this path sends no pay status
        // to the native layer. SDKPayAndroid is the variant that reports results.
        mHandler.post(new Runnable() {
            public void run() {
                FastSdk.pay(gContext, name, amount, callinfo);
            }
        });
        return true;
    }

    public static boolean SDKPayAndroid(String name, int amount, String callinfo, String itemId, String locate, boolean is2google) {
        mHandler.post(new Runnable() {
            public void run() {
                PayParams payParams = new PayParams();
                payParams.setItemId(itemId);
                payParams.setItemName(name);
                payParams.setAmount(amount);
                // Each order is for one unit. The amount is passed through unchanged.
                payParams.setCount(1);
                payParams.setCallbackInfo(callinfo);
                // locate is compared with equals, so a null locate throws inside the Runnable. For
                // "CHINA" no extend params are added. Any other value is sent as the currency with
                // payType "1"; for example, locate "USD" with is2google true gives currency=USD,
                // payType=1 and isSupportThirdPayment=false.
                if (!locate.equals("CHINA")) {
                    payParams.addExtendParam("currency", locate);
                    payParams.addExtendParam("payType", "1");
                    if (is2google) {
                        payParams.addExtendParam("isSupportThirdPayment", "false");
                    }
                    else{
                        payParams.addExtendParam("isSupportThirdPayment", "true");
                    }
                }

                // Success sends status 1 and failure sends status 2. A null order or error is sent
                // as the text "null", so the native side always receives a non-null string.
                FastSdk.pay(gContext, payParams, new PayCallback() {
                    @Override
                    public void onSuccess(String order) {
                        if(order == null) {
                            setBelrevexSdkPayStatic(1,"null");
                            Log.e("SDKPayAndroid onSuccess","null");
                        }
                        else {
                            setBelrevexSdkPayStatic(1, order);
                            Log.e("SDKPayAndroid onSuccess",order);
                        }
                    }

                    @Override
                    public void onFail(String error) {
                        if(error == null) {
                            setBelrevexSdkPayStatic(2, "null");
                            Log.e("SDKPayAndroid onFail","null");
                        }
                        else {
                            setBelrevexSdkPayStatic(2, error);
                            Log.e("SDKPayAndroid onFail",error);
                        }
                    }
                });
            }
        });
        return true;
    }

    public static String getProductInfo() {
        return belrevexProductInfo;
    }

    public static void syncProductInfo(String value) {
        // The query runs on mHandler's thread and stores its result asynchronously. A failure
        // leaves the previously stored text in place.
        mHandler.post(new Runnable() {
            public void run() {
                FastSdk.getProductInfo(new ArrayList<String>(), new ProductCallback() {
                    @Override
                    public void onProductInfo(List<PayProduct> list) {
                        belrevexProductInfo = list.toString();
                    }

                    @Override
                    public void onFail(String error) {
                    }
                });
            }
        });
    }


    public static boolean SDKSendBIData(String metric, String jsonString) {
        // The BI result is discarded. True is returned as soon as the send is posted, before the
        // data is actually sent.
        mHandler.post(new Runnable() {
            public void run() {
                FastSdk.getBiInterface(gContext).sendBIData(metric, jsonString, new SendBICallback() {
                    @Override
                    public void onResult(String result) {
                    }
                });
            }
        });
        return true;
    }


    /**
     * Receives the results of the request made in SDKsetPermission. A permission is added to the
     * array only when it was denied and shouldShowRequestPermissionRationale returns true, so a
     * denial the user marked as final is not listed.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        for (int i = 0; i < grantResults.length; i++) {
            JSONArray json_reject = new JSONArray();
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(mCocos2dxActivity,permissions[i])) {
                    json_reject.put(permissions[i]);
                }
            }
            setCCBelrevexSDKPermissions(json_reject.toString());
        }
    }

    public static boolean SDKsetPermission(String permissionsJson) {
        // Only permissions not yet granted are requested. When all are already granted, "{}" is
        // sent at once, and no request or onRequestPermissionsResult follows.
        mHandler.post(new Runnable() {
            public void run() {
                try {
                    JSONArray json_array = new JSONArray(permissionsJson);
                    List<String> permissionList = new ArrayList<String>();
                    for (int i = 0; i < json_array.length(); i++) {
                        if (ContextCompat.checkSelfPermission(mCocos2dxActivity, json_array.getString(i)) !=  PackageManager.PERMISSION_GRANTED) {
                            permissionList.add(json_array.getString(i));
                        }
                    }
                    if (permissionList.isEmpty()) {
                        setCCBelrevexSDKPermissions("{}");
                    }
                    else {
                        String[] permissions = permissionList.toArray(new String[permissionList.size()]);
                        ActivityCompat.requestPermissions(mCocos2dxActivity,permissions, PERMISSIONS_REQUEST_CODE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return true;
    }

    public static boolean SDKsetUserExtData(String action,String phylum,String classfield,String roleid,String rolename,String rolelevel,String zoneid,String zonename,String balance,String vip,String partyname,String appversion, String appresversion) {
        mHandler.post(new Runnable() {
            public void run() {
                // Packs the thirteen action, role, zone and version arguments under fixed
                // upper-case keys. Values are stored as given, nulls included, since HashMap
                // accepts null values.
                Map<String, String> map = new HashMap<>();
                map.put("ACTION", action);                     //记录点来源
                map.put("PHYLUM",  phylum);                //大类型
                map.put("CLASSFIELD",  classfield);         //小类型
                map.put("ROLE_ID",  roleid);                      //角色id
                map.put("ROLE_NAME",  rolename);               //角色名称
                map.put("ROLE_LEVEL",  rolelevel);               //角色等级
                map.put("ZONE_ID",  zoneid);                      //区服id
                map.put("ZONE_NAME",  zonename);                //区服名称
                map.put("BALANCE",  balance);                    //元宝
                map.put("VIP",  vip);                                   //vip等级
                map.put("PARTY_NAME", partyname);        //帮派名称
                map.put("APP_VERSION",  appversion);           //包体版本号
                map.put("APP_RES_VERSION",  appresversion);    //资源版本号

                FastSdk.setUserExtData(gContext, map);
            }
        });
        return true;
    }

    public static void KeyBack() {

        // Back-key status 1 is always reported first. The SDK exit flow runs only after a
        // successful init.
        setBelrevexSdkKeyBackStatic(1);
        if(IS_BelrevexSDK_OK) SDKExit();
    }


    public static void facebookShareIMAGE(String content) {
        // This is called directly, not posted, so it runs on the caller's thread. Each outcome is
        // only logged; nothing goes back to the native layer.
        FastSdk.facebookShare(FacebookShareType.IMAGE, content, new FacebookShareCallback() {
            @Override
            public void onSuccess(String s) {
                Log.e("onSuccess ",s);
            }

            @Override
            public void onCancel() {
                Log.e("onCancel","");
            }

            @Override
            public void onError(String s) {
                Log.e("onError ",s);
            }
        });
    }

    public static void facebookShareLINK(String content) {
        // Works like facebookShareIMAGE except for the share type: it is called directly and the
        // outcomes are only logged.
        FastSdk.facebookShare(FacebookShareType.LINK, content, new FacebookShareCallback() {
            @Override
            public void onSuccess(String s) {
                Log.e("onSuccess ",s);
            }

            @Override
            public void onCancel() {
                Log.e("onCancel","");
            }

            @Override
            public void onError(String s) {
                Log.e("onError ",s);
            }
        });
    }

    public static void facebookShareVIDEO(String content) {
        // Same as the other two share methods with the video type. No status reaches the native
        // side.
        FastSdk.facebookShare(FacebookShareType.VIDEO, content, new FacebookShareCallback() {
            @Override
            public void onSuccess(String s) {
                Log.e("onSuccess ",s);
            }

            @Override
            public void onCancel() {
                Log.e("onCancel","");
            }

            @Override
            public void onError(String s) {
                Log.e("onError ",s);
            }
        });
    }

    public static void specialInvoke(int func_code) {
        // Only the "belrevex" channel with a function code the SDK reports is handled. Codes other
        // than 2 and 3 get no callback at all.
        if(FastSdk.getChannelInfo().getChannel().equals("belrevex")) {
            if (FastSdk.hasFunctionCode(func_code)) {
                switch (func_code) {
                    case 3:
                        // For code 3, a success forwards the SDK's first parameter as text. A
                        // failure sends a fixed JSON with both flags set to 0.
                        FastSdk.invokeSpecialFunction(func_code, new CommonCallback() {
                            @Override
                            public void process(int funcCode, boolean success, Object... params) {
                                if(success) {
                                    setCCBelrevexSDKSpecialInvokeVar(params[0].toString());
                                }
                                else {
                                    setCCBelrevexSDKSpecialInvokeVar("{\"realName\":0,\"adult\":0}");
                                }
                            }
                        });
                        break;
                    case 2:
                        // For code 2, the same fixed JSON with both flags set to 1 is sent
                        // whatever success is.
                        FastSdk.invokeSpecialFunction(func_code, new CommonCallback() {
                            @Override
                            public void process(int funcCode, boolean success, Object... params) {
                                setCCBelrevexSDKSpecialInvokeVar("{\"realName\":1,\"adult\":1}");
                            }
                        });
                        break;
                }
            }
        }
    }

    public static void getRealName() {
        Log.v("getRealName", "111111");
        // This is called from onLoginSuccess. Its Runnable is posted before the one from
        // setBelrevexSDKLoginStatus, so the real-name request starts before the native side
        // receives the login. The result still arrives whenever the SDK calls back.
        mHandler.post(new Runnable() {
            public void run() {
                Log.v("getRealName", "222222");
                FastSdk.getRealNameAuth(mCocos2dxActivity, new RealNameAuthCallBack() {
                    @Override
                    public void onSuccess(Boolean isAdult,Integer age,String msg) {
                        Log.v("getRealName", "onSuccess");
                        // The JSON is built from isAdult and age. For example, isAdult false and
                        // age 15 give {"realName":1,"age":15,"result":"onSuccess","adult":0}.
                        if(isAdult) setCCBelrevexSDKSpecialInvokeVar("{\"realName\":1,\"age\":" + age + ",\"result\":\"onSuccess\",\"adult\":1}");
                        else setCCBelrevexSDKSpecialInvokeVar("{\"realName\":1,\"age\":" + age + ",\"result\":\"onSuccess\",\"adult\":0}");
                    }

                    @Override
                    public void onFail(String msg) {
                        Log.v("getRealName", msg);
                        setCCBelrevexSDKSpecialInvokeVar("{\"realName\":0,\"age\":0,\"result\":\"onFail\",\"adult\":0}");
                    }

                    @Override
                    public void notSupport() {
                        Log.v("getRealName", "notSupport");
                        // When the check is unsupported, fixed values are sent that mark the user
                        // as a verified adult aged 20.
                        setCCBelrevexSDKSpecialInvokeVar("{\"realName\":1,\"age\":20,\"result\":\"notSupport\",\"adult\":1}");
                    }
                },true);
            }
        });
    }
    public static boolean accountManager() {
        // This is not posted. It returns whether the SDK offers account management and opens that
        // screen only when it does.
        if(FastSdk.hasAccountManage()) {
            FastSdk.accountManage(gContext, null);
            Log.e("accountManager "," true");
            return true;
        }
        Log.e("accountManager "," false");
        return false;
    }

    /**
     * The setBelrevexSDK* wrappers post the native calls through mHandler instead of calling them
     * from the SDK callback thread.
     */
    public static void setBelrevexSDKExitStatus(final int status, final String value) {
        // Exit status 1 comes from onCustomExit in SDKExit.
        mHandler.post(new Runnable() {
            public void run() {
                setCCBelrevexSDKExitStatus(status, value);
            }
        });
    }

    public static void setBelrevexSdkKeyBackStatic(final int status) {
        // Only KeyBack calls this, always with status 1.
        mHandler.post(new Runnable() {
            public void run() {
                setCCBelrevexSDKKeyBackStatus(status);
            }
        });
    }

    public static void setBelrevexSDKInitStatus(final int status, final String value, final boolean success) {
        // Status 1 with success true comes from onInitSuccess; status 2 with false comes from
        // onInitFail.
        mHandler.post(new Runnable() {
            public void run() {
                setCCBelrevexSDKInitStatus(status, value, success);
            }
        });
    }

    public static void setBelrevexSDKLoginStatus(final int status, final int productId,final String accessToken,final String uid,final String channel,final String channelUid,final boolean bindPhone,final boolean bindEmail) {
        // All five native setters run inside one Runnable, so no other posted work runs between
        // them. The status goes last, after the uid, token, channel and bind flags have been
        // passed.
        mHandler.post(new Runnable() {
            public void run() {
                setCCBelrevexSDKLoginStatus(productId, uid);
                setCCBelrevexSDKLoginStatusAccessToken(accessToken);
                setCCBelrevexSDKLoginStatusChannel(channel, channelUid);
                setCCBelrevexSDKLoginStatusBind(bindPhone, bindEmail);
                setCCBelrevexSDKLoginStatusVar(status);
            }
        });
    }

    public static void setBelrevexSdkPayStatic(final int status, final String value) {
        // Status 1 and 2 come from SDKPayAndroid's success and failure callbacks.
        mHandler.post(new Runnable() {
            public void run() {
                setCCBelrevexSDKPayStatus(status, value);
            }
        });
    }

    /**
     * This is public and can be called apart from Init, but it reads mCocos2dxActivity, which only
     * Init sets.
     */
    public static void BelrevexOnCreate() {

        InitCallback initCallback = new InitCallback() {

            @Override
            public void onInitSuccess(String res) {
                IS_BelrevexSDK_OK = true;
                belrevexSDKStatus = 1;
                belrevexSDKInitInfo = res;
                LogUtil.i("sdk初始化");
                setBelrevexSDKInitStatus(1, res, true);
                // The login callback is registered only on success. A failed init never registers
                // it, and each later successful init registers it again.
                setLoginCallback();
            }

            @Override
            public void onInitFail(String msg) {
                // On failure the flag drops back to false, so the next Init call starts the SDK
                // again.
                IS_BelrevexSDK_OK = false;
                belrevexSDKStatus = 2;
                belrevexSDKInitInfo = msg;
                setBelrevexSDKInitStatus(2, msg, false);
                Log.e("BelrevexSDK", "onInitFailed," + msg);
            }
        };

        // Starts init. The callbacks above may run later, after this method has already logged the
        // SDK version.
        FastSdk.onCreate(mCocos2dxActivity, initCallback);

        Log.i(TAG, "当前SDK版本号：" + FastSdk.getSdkVersion());
    }

    private static void setLoginCallback() {
        FastSdk.setLoginCallback(new LoginCallback() {
            @Override
            public void onLoginSuccess(UserLoginResponse userLoginResponse) {
                Log.d(TAG, "登陆成功:" + userLoginResponse.getUid());
                try {
                    getRealName();
                    // If a getter returns null where a value is unboxed, such as pid here or
                    // uid.longValue below, the exception is caught at the end of this block. It is
                    // logged, and no login status reaches the native side.
                    Integer pid = FastSdk.getChannelInfo().getProductId();
                    String accessToken = userLoginResponse.getAccessToken();
                    Long uid = userLoginResponse.getUid();
                    String channelName = userLoginResponse.getChannel();
                    String channelUid = userLoginResponse.getChannelUid();
                    String nickName = userLoginResponse.getNickName();
                    Integer channelID = FastSdk.getChannelInfo().getId();
                    String biChannel = FastSdk.getChannelInfo().getBiChannel();
                    Boolean isQQ = false;
                    if (FastSdk.getChannelInfo().getChannel().equals("hoolaiysdk")) {
                        isQQ = (Boolean) userLoginResponse.getExtendInfo().get("isQQ");
                    }
                    Boolean bindPhone = false;
                    Boolean bindEmail = false;
                    // Bind flags are read from the extend info only for this channel; other
                    // channels keep false. Boolean.TRUE.equals below turns a missing (null) entry
                    // into false instead of throwing on unboxing.
                    if (FastSdk.getChannelInfo().getChannel().equals("belrevex")) {
                        bindPhone = (Boolean) userLoginResponse.getExtendInfo().get("isBindPhone");
                        bindEmail = (Boolean) userLoginResponse.getExtendInfo().get("isBindEmail");
                    }

                    Log.e(TAG, "belrevex_uid：" + uid + "\n名称：" + nickName
                            + "\n产品ID：" + pid
                            + "\n渠道ID：" + channelID
                            + "\nchannelUid：" + channelUid
                            + "\nchannel：" + channelName
                            + "\nbiChannel：" + biChannel);

                    // The status is 1, and the uid is sent as the decimal text of the Long.
                    setBelrevexSDKLoginStatus(1, pid, accessToken, String.valueOf(uid.longValue()), channelName, channelUid, Boolean.TRUE.equals(bindPhone), Boolean.TRUE.equals(bindEmail));

                } catch (Exception e) {
                    Log.e(TAG, "验证access出现异常", e);
                }

            }

            @Override
            public void onLoginFailed(String msg) {
                Log.d(TAG, "登陆失败:" + msg);
                // Failure and logout both send placeholder values, "0" for the uid and empty
                // strings for the rest, with status 2 for failure and 3 for logout.
                setBelrevexSDKLoginStatus(2, 0, "", "0", "", "", false, false);
            }

            @Override
            public void onLogout(Object... params) {
                //向Cocos2d-x 发送登出消息
                setBelrevexSDKLoginStatus(3, 0, "", "0", "", "", false, false);
            }
        });

    }

}
