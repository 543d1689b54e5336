/*
 * Adapts the Belrevex account and pay SDK (HLAccountSDK and PayImpl) to the ChannelInterface calls
 * the game makes, and reports login, pay, role and lifecycle events to optional trackers. The
 * constructor reads the channel extend JSON once to set which trackers run (TouTiaoUtil, UcUtil,
 * GDTUtil). applicationInit must run first and with an Activity: it registers the login listener
 * that drives the inherited loginCallback, starts PayImpl with the orientation parsed from
 * initConfigResponse, and reports init success. Each later event goes to the SDK, then to each
 * enabled tracker. Special function codes 1 to 3 let the game register bind-phone and real-name
 * callbacks or query real-name status.
 */
package com.belrevex.open.fastaccess.channel.impl.belrevex;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BindPhoneCallback;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.ChannelInterface;
import com.belrevex.open.fastaccess.channel.CommonCallback;
import com.belrevex.open.fastaccess.channel.EquipmentDataSender;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.UserExtDataKeys;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;
import com.belrevex.open.fastaccess.channel.customerservice.CustomerServiceVoidImpl;
import com.belrevex.open.fastaccess.channel.customerservice.IMessageNotice;
import com.belrevex.open.fastaccess.channel.permission.Permission;
import com.belrevex.open.fastaccess.channel.permission.PermissionUtil;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.SysUtil;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.floatwindow.RedDotType;
import com.belrevex.sdk.model.BELREVEXChannelInfo;
import com.belrevex.sdk.model.BelrevexUserLoginResponse;
import com.belrevex.sdk.utils.RealNameUtil;
import com.belrevex.sdk.utils.UISwitchUtil;

import java.util.HashMap;
import java.util.Map;

public class BELREVEXChannelInterfaceImpl extends AbstractChannelInterfaceImpl implements ChannelInterface {

    /**
     * True when the extend info has a non-empty touTiaoAid; every TouTiaoUtil call in this class
     * is guarded by it.
     */
    private final boolean hasTouTiao;
    /**
     * True when the extend info has a non-empty ucDataAppID; every UcUtil call in this class is
     * guarded by it.
     */
    private final boolean hasUc;
    /**
     * Assigned false in the constructor whatever the extend info holds; it guards each
     * setPermissionForGDT call.
     */
    private final boolean hasGDT;

    public BELREVEXChannelInterfaceImpl(BuildPackageInfo buildPackageInfo) {
        super(buildPackageInfo);
        // The three flags are final and set only here, so the trackers chosen at construction stay
        // fixed for the object's life.
        JSONObject ext = JSON.parseObject(buildPackageInfo.getChannelInfo().getExtendInfo());
        String touTiaoAid = ext.getString("touTiaoAid");
        // TextUtils.isEmpty treats null and "" alike, so a missing key and an empty value both
        // leave the tracker off.
        hasTouTiao = !TextUtils.isEmpty(touTiaoAid);
        String ucDataAppID = ext.getString("ucDataAppID");
        hasUc = !TextUtils.isEmpty(ucDataAppID);
        hasGDT = false;

    }

    @Override
    public void onCreate(Context context) {
        // The base class handles onCreate first; tracker setup follows.
        super.onCreate(context);
        if (hasTouTiao) {
            TouTiaoUtil.init(context, buildPackageInfo.getChannelInfo());
        }
        if (hasUc) {
            // setPermissionForUc casts the context to Activity, so onCreate must get an Activity
            // when hasUc is true.
            setPermissionForUc(context);
        }
    }

    @Override
    public void applicationInit(final Context context) {
        BELREVEXChannelInfo.setAgreementConfig(false);

        // The context must be an Activity or the cast throws. Every login outcome is reported to
        // the enabled trackers and forwarded to loginCallback.
        HLAccountSDK.init((Activity) context, buildPackageInfo, new LoginCallback() {
            @Override
            public void onLoginFailed(String msg) {
                // The failure is recorded through sendLoginCallbck before the game hears of it;
                // trackers then get a fixed type "belrevex", no uid and false.
                sendLoginCallbck("fail:" + msg);
                loginCallback.onLoginFailed(msg);
                if (hasTouTiao) {
                    TouTiaoUtil.login("belrevex", null, false);
                }
                if (hasUc) {
                    // UcUtil is always given "mobile" as the register type, on failure as on
                    // success.
                    UcUtil.register("mobile", false);
                }
            }

            @Override
            public void onLoginSuccess(UserLoginResponse user) {
                sendLoginCallbck("success");
                EquipmentDataSender.send(UserExtDataKeys.Action.login_channel);
                // Both flags stay false for responses that are not BelrevexUserLoginResponse, so
                // TouTiao then records the login type as "belrevex".
                boolean isBindPhone = false;
                boolean isBindEmail = false;
                if (user instanceof BelrevexUserLoginResponse) {
                    // The extend map is created if absent so the game always finds isBindPhone and
                    // isBindEmail on a Belrevex login response.
                    if (user.getExtendInfo() == null) {
                        user.setExtendInfo(new HashMap<String, Object>());
                    }
                    isBindPhone = ((BelrevexUserLoginResponse) user).isBindPhone();
                    isBindEmail = ((BelrevexUserLoginResponse) user).isBindEmail();
                    user.getExtendInfo().put("isBindPhone", isBindPhone);
                    user.getExtendInfo().put("isBindEmail", isBindEmail);
                }
                if (hasTouTiao) {
                    // Phone binding wins over email binding. For example, if both are bound the
                    // type is "phone"; if neither is bound it is "belrevex".
                    TouTiaoUtil.login(isBindPhone ? "phone" : (isBindEmail ? "email" : "belrevex"), user.getUid() + "", true);
                }
                if (hasUc) {
                    UcUtil.register("mobile", true);
                }
                // The game's callback runs after the trackers and after the extend map is filled,
                // so the game always sees isBindPhone and isBindEmail there.
                loginCallback.onLoginSuccess(user);
                // Customer service is set up again on each successful login, never at init.
                initCustomerService(context);
            }

            @Override
            public void onLogout(Object... objects) {
                // Any objects the SDK passes to onLogout are dropped; the game gets onLogout with
                // no arguments.
                loginCallback.onLogout();
                if (hasTouTiao) {
                    TouTiaoUtil.loginOut();
                }
            }
        });
        // Needs an Activity like the SDK init above; landscape falls back to true when
        // initConfigResponse cannot be parsed.
        PayImpl.init((Activity) context, this, buildPackageInfo, landscape(initConfigResponse));
        // Init success is reported right away with null, before any login, and does not wait for
        // the SDK's own result.
        initCallback.onInitSuccess(null);
    }

    @Override
    public Map<Integer, String> getSpecialFunctionCodes() {
        // The keys match the codes handled in invokeSpecialFunction: 1 sets a bind-phone callback,
        // 2 a real-name callback, 3 queries real-name status and adulthood as JSON.
        Map<Integer, String> ret = new HashMap<Integer, String>();
        ret.put(1, "设置绑定手机号回调,参数CommonCallback，收到回调即是绑定成功");
        ret.put(2, "设置实名认证回调,参数CommonCallback，收到回调即是绑定成功");
        ret.put(3, "查询实名制情况及是否成年, 返回Json格式");
        return ret;
    }

    @Override
    public void invokeSpecialFunction(final int functionCode, Object... params) {
        LogUtil.d("invokeSpecialFunction:functionCode=" + functionCode);
        if (functionCode == 1) {
            // A null or empty params array, or a first element of an unexpected type, makes the
            // call do nothing and report nothing.
            if ((params != null) && (params.length >= 1)) {
                // Two callback types are accepted: the channel-package CommonCallback gets
                // process() with no arguments, while the callback-package one gets (functionCode,
                // true), e.g. process(1, true).
                if (params[0] instanceof CommonCallback) {
                    final CommonCallback commonCallback = (CommonCallback) params[0];
                    HLAccountSDK.setBindPhoneCallback(new BindPhoneCallback() {
                        public void onBindSuccess() {
                            commonCallback.process();
                        }
                    });
                } else if (params[0] instanceof com.belrevex.open.fastaccess.channel.callback.CommonCallback) {
                    final com.belrevex.open.fastaccess.channel.callback.CommonCallback commonCallback = (com.belrevex.open.fastaccess.channel.callback.CommonCallback) params[0];
                    HLAccountSDK.setBindPhoneCallback(new BindPhoneCallback() {
                        public void onBindSuccess() {
                            commonCallback.process(functionCode, true);
                        }
                    });
                }
            }
        }

        if (functionCode == 2) {
            if ((params != null) && (params.length >= 1)) {
                // Code 2 only accepts the callback-package CommonCallback; the older
                // channel-package type is ignored here.
                if (params[0] instanceof com.belrevex.open.fastaccess.channel.callback.CommonCallback) {
                    final com.belrevex.open.fastaccess.channel.callback.CommonCallback commonCallback = (com.belrevex.open.fastaccess.channel.callback.CommonCallback) params[0];
                    HLAccountSDK.setRealNameCallback(new com.belrevex.open.fastaccess.channel.callback.CommonCallback() {
                        public void process(int funcCode, boolean success, Object... objects) {
                            // The funcCode the SDK passes is replaced by the game's own code, so
                            // the game always gets 2 with the SDK's success flag and objects.
                            commonCallback.process(functionCode, success, objects);
                        }
                    });
                }
            }
        }

        if (functionCode == 3) {
            if ((params != null) && (params.length >= 1)) {
                if (params[0] instanceof com.belrevex.open.fastaccess.channel.callback.CommonCallback) {
                    final com.belrevex.open.fastaccess.channel.callback.CommonCallback commonCallback = (com.belrevex.open.fastaccess.channel.callback.CommonCallback) params[0];
                    // The query runs asynchronously against getCurrentContext() rather than a
                    // passed context; its result is relayed with funcCode 3.
                    HLAccountSDK.queryRealNameStatusAndAge(getCurrentContext(), new com.belrevex.open.fastaccess.channel.callback.CommonCallback() {
                        @Override
                        public void process(int funcCode, boolean success, Object... objects) {
                            commonCallback.process(functionCode, success, objects);
                        }
                    });
                }

            }
        }
    }


    /**
     * 初始化在线客服
     */
    private void initCustomerService(Context context) {
        // Any exception during setup is logged and swallowed so that it cannot break the login
        // success path that calls this.
        try {
            if (openCustomerService()) {
                CustomerServiceVoidImpl.getInterface().init(context, this, buildPackageInfo, new IMessageNotice() {
                    @Override
                    public void notice(Message message) {
                        try {
                            // Only messages with what 0 change the red dot: arg1 0 hides it, any
                            // other value shows it, e.g. arg1 3 shows it.
                            if (message.what == 0) {
                                if (message.arg1 == 0) {
                                    HLAccountSDK.showOrHideRedDot(false, RedDotType.CustomerService);
                                } else {
                                    HLAccountSDK.showOrHideRedDot(true, RedDotType.CustomerService);
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.e(e.getMessage(), e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    /**
     * 是否横屏，解析失败时默认横屏
     */
    private boolean landscape(String initConfig) {
        // Expects initConfig to hold a field "value" whose string is itself JSON with "landscape".
        // For {"value":"{\"landscape\":\"FALSE\"}"} the result is false. A well-formed value
        // without a landscape key also gives false, since "true".equalsIgnoreCase(null) is false.
        // Any exception during parsing gives true.
        try {
            JSONObject jsonObject = JSON.parseObject(initConfig);
            JSONObject value = JSON.parseObject(jsonObject.getString("value"));
            String landscape = value.getString("landscape");
            return "true".equalsIgnoreCase(landscape);
        } catch (Exception e) {
            return true;
        }
    }


    @Override
    public void login(final Context context, Object customParam) {
        // The login outcome does not come back here; it arrives through the LoginCallback
        // registered in applicationInit.
        sendInvokeChannelLogin();
        HLAccountSDK.login(context, initConfigResponse);
    }

    @Override
    public void pay(final Context context, final PayParams payParams, final PayCallback payCallback) {
        // When not logged in the user gets a toast and payCallback is never called, so the game
        // receives neither success nor failure.
        if (!HLAccountSDK.isLogined()) {
            Toast.makeText(context, "必须先登录！", Toast.LENGTH_LONG).show();
            return;
        }
        // The proxy tells the game first, then each enabled tracker with the same payParams and
        // outcome.
        PayCallback payCallbackProxy = new PayCallback() {
            @Override
            public void onSuccess(String info) {
                payCallback.onSuccess(info);
                if (hasTouTiao) {
                    TouTiaoUtil.pay(payParams, true);
                }
                if (hasUc) {
                    UcUtil.pay(payParams, true);
                }
                if (hasGDT) {
                    setPermissionForGDT(context, "PURCHASE", payParams, true);
                }
            }

            @Override
            public void onFail(String error) {
                payCallback.onFail(error);
                if (hasTouTiao) {
                    TouTiaoUtil.pay(payParams, false);
                }
                if (hasUc) {
                    UcUtil.pay(payParams, false);
                }
                if (hasGDT) {
                    setPermissionForGDT(context, "PURCHASE", payParams, false);
                }
            }
        };
        String userId = "";
        // callbackInfo is rebuilt from an empty userId and its current value before PayImpl reads
        // it; the iapppay path passes this rebuilt value as its own argument.
        payParams.setCallbackInfo(getCallBackInfo(userId, false, payParams.getCallbackInfo()));
        // The uid is turned into a string by concatenation; uid and accessToken come from the
        // inherited userLoginResponse, and the context must be an Activity.
        PayImpl.pay((Activity) context, userLoginResponse.getUid() + "", userLoginResponse.getAccessToken(), payParams, buildPackageInfo, initConfigResponse, payCallbackProxy);
    }


    @Override
    public boolean hasAccountManage() {
        // Returning true tells the caller that accountManage opens the SDK's own account screen.
        return true;
    }

    @Override
    public void accountManage(final Context context, Object data) {
        HLAccountSDK.accountManage();
    }

    @Override
    protected void setUserExtData0(final Context context, Map<String, String> userExtData) {
        // 设置角色信息
        HLAccountSDK.setUserExtData(context, userExtData);
        // The SDK always gets the full map first; each tracker then reads ACTION again. ACTION "2"
        // is a level-up and "3" a role creation, and any other value reaches only HLAccountSDK.
        String action;
        if (hasTouTiao) {
            action = userExtData.get("ACTION");
            // Example: ACTION "2" with ROLE_LEVEL "15" calls TouTiaoUtil.levelUpate("15"), and
            // also UcUtil.levelUpate("15") when hasUc is true.
            if ("2".equals(action)) {
                //角色升级
                String roleLevel = userExtData.get("ROLE_LEVEL");
                TouTiaoUtil.levelUpate(roleLevel);
            } else if ("3".equals(action)) {
                //角色创建
                //设置账号注册
                TouTiaoUtil.register("belrevex", true);
                String roleID = userExtData.get("ROLE_ID");
                TouTiaoUtil.CreateGameRole(roleID);
            }
        }

        if (hasUc) {
            action = userExtData.get("ACTION");
            if ("2".equals(action)) {
                //角色升级
                String roleLevel = userExtData.get("ROLE_LEVEL");
                UcUtil.levelUpate(roleLevel);
            } else if ("3".equals(action)) {
                //角色创建
                UcUtil.createRole("belrevex", true);
            }
        }
        if (hasGDT) {
            String action_gdt = userExtData.get("ACTION");
            // GDTUtil only hears of role creation, through a permission request with no payParams.
            if ("3".equals(action_gdt)) {
                //角色创建
                setPermissionForGDT(context, "REGISTER", null, false);
            }
        }
    }

    @Override
    public void logout(Context context, Object data) {
        // The logout result reaches the game through the onLogout listener set in applicationInit;
        // the context must be an Activity.
        HLAccountSDK.logout((Activity) context, data);
    }

    @Override
    public void exit(final Context context, Object data, final ExitCallback exitCallback) {
        // The dialog is shown first, and its window then gets the custom layout and listeners.
        final AlertDialog dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
                .create();//创建对话框
        dialog.show();
        Window win = dialog.getWindow();
        // With no window no layout or listeners are attached, so exitCallback is never called.
        if (win != null) {
            SysUtil.setFullScreen(win);
            Resources resources = context.getResources();
            // Resources are looked up by name in the host app package at run time; getIdentifier
            // gives 0 for a name that is not there.
            final int hlSdkExit = resources.getIdentifier("hl_sdk_exit", "layout", context.getPackageName());
            final int exitBtn = resources.getIdentifier("hl_exit_btn", "id", context.getPackageName());
            final int cancelBtn = resources.getIdentifier("hl_cancel_btn", "id", context.getPackageName());
            final int rlSDKExit = resources.getIdentifier("rl_sdk_exit", "id", context.getPackageName());
            final int tvExitTips = resources.getIdentifier("tv_sdk_exit_tips", "id", context.getPackageName());

            win.setContentView(hlSdkExit); //设置弹出框加载的布局
            win.setGravity(Gravity.CENTER);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the exit button ends the game, and only with a non-null exitCallback:
                    // UcUtil.exit, then the real-name exit event when a user is logged in, then
                    // onExitSuccess("").
                    if (exitCallback != null && v != null && v.getId() == exitBtn) {
                        if (hasUc) {
                            UcUtil.exit();
                        }
                        if (userLoginResponse != null) {
                            RealNameUtil.sendRealNameBi(context, userLoginResponse.getUid(), "realname_exit", "exit", "99");
                        }
                        exitCallback.onExitSuccess("");
                    }
                    // Both buttons dismiss the dialog, so cancel just closes it.
                    dialog.dismiss();

                }
            };
            //按公司名称切换退出框样式
            if (UISwitchUtil.getCompanyName().equals("指娱互动")) {
                // For one company name the frame and exit button share one drawable, the exit text
                // and tip turn orange (#f06b00), and cancel gets its own selector.
                int backgroundId = resources.getIdentifier("hl_shape_frame_zybtn", "drawable", context.getPackageName());
                int cancelBackgroundId = resources.getIdentifier("hl_selector_button_color_login2_zy", "drawable", context.getPackageName());
                win.findViewById(rlSDKExit).setBackground(context.getDrawable(backgroundId));
                Button exitButton = (Button) win.findViewById(exitBtn);
                TextView tvExittip = (TextView) win.findViewById(tvExitTips);

                exitButton.setBackground(context.getDrawable(backgroundId));
                exitButton.setTextColor(Color.parseColor("#f06b00"));
                tvExittip.setTextColor(Color.parseColor("#f06b00"));
                win.findViewById(cancelBtn).setBackground(context.getDrawable(cancelBackgroundId));
            }

            // One listener serves both buttons and tells them apart by view id.
            win.findViewById(exitBtn).setOnClickListener(listener);
            win.findViewById(cancelBtn).setOnClickListener(listener);
        }
    }

    @Override
    public void switchAccount(Context context) {
        // Switching accounts only logs out here; no new login is started by this method.
        logout(context, null);
    }

    @Override
    public void onPause(Context activity) {
        super.onPause(activity);
        // Both lifecycle hooks run the base class first, then the SDK, then tell TouTiaoUtil
        // whether the app is in the foreground.
        HLAccountSDK.onPause(activity);
        if (hasTouTiao) {
            TouTiaoUtil.isResume(activity, false);
        }
    }

    @Override
    public void onResume(Context activity) {
        super.onResume(activity);
        HLAccountSDK.onResume(activity);
        if (hasTouTiao) {
            TouTiaoUtil.isResume(activity, true);
        }

        if (hasGDT) {
            // The APP_START event is sent on every resume, not only on the first launch.
            setPermissionForGDT(activity, "APP_START", null, false);
        }
    }

    @Override
    public void onDestroy(Context context) {
        super.onDestroy(context);
        // The SDK is told about destroy after the base class.
        HLAccountSDK.onDestroy(context);

    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(context, requestCode, resultCode, data);
        // The SDK sees every activity result after the base class has handled it.
        HLAccountSDK.onActivityResult(context, requestCode, resultCode, data);
    }

    @Override
    public void setBindPhoneCallback(BindPhoneCallback bindPhoneCallback) {
        // Unlike code 1 of invokeSpecialFunction, the game's BindPhoneCallback goes to the SDK as
        // is, without a wrapper.
        HLAccountSDK.setBindPhoneCallback(bindPhoneCallback);
    }



    @Override
    public void getRealNameAuth(Activity context, final RealNameAuthCallBack callBack, boolean forcedRealName) {
        // The status query runs against getCurrentContext() rather than the passed Activity.
        HLAccountSDK.queryRealNameStatusAndAge(getCurrentContext(), new com.belrevex.open.fastaccess.channel.callback.CommonCallback() {
            @Override
            public void process(int funcCode, boolean success, Object... objects) {
                // A result counts only when success is true and the first object is a JSON string.
                // Anything else is reported as a network failure.
                if (success && (objects != null && objects.length > 0 && objects[0] instanceof String)) {
                    LogUtil.e("实名认证---->" + objects[0].toString());
                    JSONObject result = JSON.parseObject(objects[0].toString());
                    // fastjson's getIntValue gives 0 for a missing key, so a response without
                    // realName counts as not verified.
                    int realName = result.getIntValue("realName");
                    int isAdult = result.getIntValue("adult");
                    int age = result.getIntValue("age");
                    if (1 != realName) {
                        callBack.onFail("未实名");
                    } else {
                        LogUtil.e("realName --->" + realName);
                        LogUtil.e("adult --->" + isAdult);
                        LogUtil.e("age ---->" + age);
                        // Adult only when adult is 1, and an age of 0 or less is passed as null.
                        // For {"realName":1,"adult":0,"age":15} the call is onSuccess(false, 15,
                        // null).
                        callBack.onSuccess(1 == isAdult ? true : false, age <= 0 ? null : age, null);
                    }
                } else {
                    callBack.onFail("`网络异常请重试");
                }
            }
        });
    }

    /**
     * Registers READ_PHONE_STATE with no details in Permission's shared setting, then requests it;
     * UcUtil.launchApp runs from the permission callback rather than directly.
     */
    public void setPermissionForUc(final Context context) {

        Permission.setPermissions(Manifest.permission.READ_PHONE_STATE, null);
        Permission permission = new Permission() {
            @Override
            protected void setPermissionsDetails(Map<String, String> details) {

            }

            @Override
            public void  callBack() {
                UcUtil.launchApp();
            }
        };

        PermissionUtil.requestPermissions((Activity) context, permission);

    }

    /**
     * Same pattern as setPermissionForUc: once the permission callback fires, actionType selects
     * one GDTUtil call, "APP_START", "REGISTER" or "PURCHASE", and any other value does nothing.
     */
    public void setPermissionForGDT(final Context context, final String actionType, final PayParams payParams, final boolean isSuccess) {

        Permission.setPermissions(Manifest.permission.READ_PHONE_STATE, null);
        Permission permission = new Permission() {
            @Override
            protected void setPermissionsDetails(Map<String, String> details) {

            }

            @Override
            public void  callBack() {
                if (actionType.equals("APP_START"))
                { GDTUtil.startApp();}
                if (actionType.equals("REGISTER"))
                { GDTUtil.register();}
                if (actionType.equals("PURCHASE"))
                {GDTUtil.purchase(payParams,isSuccess);}

            }
        };
        PermissionUtil.requestPermissions((Activity) context, permission);
    }



}
