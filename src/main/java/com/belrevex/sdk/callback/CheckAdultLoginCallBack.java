/*
 * Sits between the SDK login and the game's LoginCallback and applies a curfew to logins the
 * server marks as non-adult. Adults, and channels that show real-name authentication, are passed
 * straight through. For other minors the server time in the "stm" extend field decides what
 * happens. At night the minor is refused with a blocking dialog; by day the login is passed on and
 * a countdown to 22:00 is started. The countdown runs as handler messages on the main thread: 1
 * for each step of at most five minutes, 2 when time is up, and -1 to show the dialog. Message 4
 * opens the real-name screen.
 */
package com.belrevex.sdk.callback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.SysUtil;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.BaseContentActivity;
import com.belrevex.sdk.fragment.SdkRealNameAuthFragment;
import com.belrevex.sdk.model.BelrevexUserLoginResponse;
import com.belrevex.sdk.utils.RealNameUtil;
import com.belrevex.sdk.utils.UISwitchUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Wraps a LoginCallback to limit play time for minors. Adults pass through; minors are refused
 * between 22:00 and 08:00 and otherwise shown the blocking dialog by a timer at 22:00.
 */
public class CheckAdultLoginCallBack implements LoginCallback, Handler.Callback{
    private LoginCallback loginCallback;
    private Activity activity;

    /**
     * Five minutes in milliseconds, 300000, the longest single wait in the countdown.
     */
    private long stepTime = 1000*60*5;
    /**
     * Bound to the activity's main looper, so the dialog is always built on the UI thread; the
     * activity passed to the constructor must therefore be non-null.
     */
    private final Handler handler;

    private AlertDialog alertDialog;

    /**
     * Set only in the daytime branch, so a night-time refusal reports the earlier value, null on a
     * first login.
     */
    private Long uid;

    public CheckAdultLoginCallBack(LoginCallback loginCallback, Activity activity) {
        this.loginCallback = loginCallback;
        this.activity = activity;
        handler = new Handler(activity.getMainLooper(), this);
    }

    @Override
    public void onLoginFailed(String errorMsg) {
        if (loginCallback != null) {
            loginCallback.onLoginFailed(errorMsg);
        }
    }

    @Override
    public void onLoginSuccess(UserLoginResponse response) {
        if(response instanceof BelrevexUserLoginResponse){
            boolean adult = ((BelrevexUserLoginResponse) response).isAdult();
            if(adult){
                //已成年
                loginCallback.onLoginSuccess(response);
            }else {
                // With this channel setting, minors are passed on with no curfew or countdown.
                if(HLAccountSDK.instance != null
                        && HLAccountSDK.instance.channelInfo != null
                        && HLAccountSDK.instance.channelInfo.getShowRealNameAuthType() == 1
                ){
                    //显示认证
                    loginCallback.onLoginSuccess(response);
                }else{
                    // A missing "stm" becomes the text "null", which makes parseLong throw, and
                    // that is reported as a login failure.
                    String stm = ""+response.getExtendInfo().get("stm");
                    try{
                        long serverTime = Long.parseLong(stm);
                        // The hour comes from the device's default time zone; the locale argument
                        // changes the calendar's week rules, not its zone.
                        Calendar calendar = Calendar.getInstance(Locale.CHINA);
                        calendar.setTime(new Date(serverTime));
                        int hour = calendar.get(Calendar.HOUR_OF_DAY);
                        if(hour>=22 || hour<8){
                            //是否疲劳时间内
                            handler.sendEmptyMessage(-1);
                        }else {
                            // Within the day window the login is passed on first, and the curfew
                            // timer starts only afterwards.
                            uid = response.getUid();
                            loginCallback.onLoginSuccess(response);
                            Calendar limitCalendar = Calendar.getInstance(Locale.CHINA);
                            limitCalendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 22, 0);
                            //限时 22:00
                            LogUtil.i("服务器时间："+calendar.getTime());
                            LogUtil.i("到期时间："+limitCalendar.getTime());

                            long residueTime = limitCalendar.getTimeInMillis()-calendar.getTimeInMillis();
                            if(residueTime < 0){
                                //剩余时间小于0
                                handler.sendEmptyMessage(-1);
                            }else{
                                //多久后触发详细限制 剩余时间小于预设的时间
                                long preTime = residueTime<stepTime?residueTime:stepTime;
                                // Example: server time 21:52 gives 480000 ms, so the first step
                                // waits 300000 ms with arg1 180000, then message 2 follows after
                                // 180000 ms. The int casts hold because the remainder is under one
                                // day.
                                handler.sendMessageDelayed(handler.obtainMessage(1,(int)(residueTime-preTime), (int)preTime), preTime);
                            }
                        }

                    }catch (Exception e){
                        onLoginFailed("登陆数据异常");
                    }
                }
            }
        }else{
            onLoginFailed("登陆数据异常");
        }
    }

    @Override
    public void onLogout(Object... values) {
        // Cancels a pending countdown so a logged-out session never reaches the curfew dialog;
        // messages -1 and 4 are not removed.
        handler.removeMessages(1);
        handler.removeMessages(2);
        if (loginCallback != null) {
            loginCallback.onLogout(values);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Once the current SDK login is marked adult, every message is swallowed, which stops a
        // countdown from ending in the dialog.
        if (HLAccountSDK.instance != null && HLAccountSDK.instance.response != null && HLAccountSDK.instance.response.isAdult()) {
            //已认证
            return true;
        }

        if(msg.what == -1){
            if(activity == null){
                activity = HLAccountSDK.getGameActivity();
            }
            if(activity != null){
                try{
                    // The wrapped callback is told about the failure before the dialog appears,
                    // with an empty message.
                    loginCallback.onLoginFailed("");
                }catch (Exception e){
                    e.printStackTrace();
                }
                RealNameUtil.sendRealNameBi(activity, this.uid, "age_alert", "未成年22点到第二天8点弹窗", "99");

                if(alertDialog == null){
                    // The dialog is created once and reused, so a second -1 message does not stack
                    // dialogs.
                    alertDialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT).setTitle("").create();
                }
                if(!alertDialog.isShowing()){
                    alertDialog.show();
                }
                Window window = alertDialog.getWindow();
                SysUtil.setFullScreen(window);
                // The custom layout is set after show because AlertDialog installs its own content
                // when it is first shown; setting it earlier would be overwritten.
                window.setContentView(R.layout.hl_sdk_real_name_msg);

                View.OnClickListener clickListener = new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        // The logout button logs out and closes the dialog. If any step throws, it
                        // falls through to the same path as the close-game button.
                        if (id == R.id.hl_real_submit) {
                            try {
                                loginCallback.onLogout();
                                FastSdk.logout(activity, null);
                                alertDialog.dismiss();
                                alertDialog = null;
                                RealNameUtil.sendRealNameBi(activity, uid, "age_alert_button", "onLogout", "99");
                                return;
                            } catch (Exception e) {
                                LogUtil.e("尝试注销失败",e);
                            }
                        }

                        // Closing the game sends the task to the back, opens the home screen, and
                        // then ends this process.
                        RealNameUtil.sendRealNameBi(activity,uid, "age_alert_button","exit", "99");
                        activity.moveTaskToBack(true);
                        activity.finish();
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                };

                TextView view = window.findViewById(R.id.hl_real_name_msg);
                view.setText("\n  您的账号为未成年人，我司将暂停对您提供游戏服务。");
                UISwitchUtil.switchLogo((ImageView)window.findViewById(R.id.id_logo));
                Button submit = window.findViewById(R.id.hl_real_submit);
                submit.setText("退出账号");
                submit.setOnClickListener(clickListener);
                Button cancel = window.findViewById(R.id.hl_real_cancel);
                cancel.setText("关闭游戏");
                cancel.setOnClickListener(clickListener);

                window.findViewById(R.id.Hl_Sdk_Close).setVisibility(View.GONE);
                window.findViewById(R.id.Hl_Sdk_Close2).setVisibility(View.GONE);

                // The dialog cannot be dismissed by back or by an outside touch, so one of its two
                // buttons has to be used.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setCancelable(false);
            }
        }

        // In a step message, arg1 is the time left after this step. For example, with 900000 ms
        // left the first step fires after 300000 with arg1 600000. The next step keeps 300000, and
        // the one after that reaches 0, which turns into message 2 at once. In total that is
        // 900000 ms.
        if(msg.what == 1){
            int residueTime = msg.arg1;
            LogUtil.d("倒计时："+residueTime);
            if(residueTime <= 0){
                msg.what = 2;
                handleMessage(msg);
            }else if(residueTime < stepTime){
                // If less than one step remains, the final wait is scheduled directly as message
                // 2.
                handler.sendMessageDelayed(handler.obtainMessage(2), residueTime);
            }else{
                residueTime -= stepTime;
                handler.sendMessageDelayed(handler.obtainMessage(1, residueTime , (int) stepTime), stepTime);
            }
        }else if(msg.what == 2){
            // Time up reuses the -1 path to show the dialog, then sends the curfew analytics
            // event.
            msg.what = -1;
            handleMessage(msg);
            if(activity == null){
                activity = HLAccountSDK.getGameActivity();
            }
            if(activity != null){
                RealNameUtil.sendRealNameBi(activity,this.uid, "age_logout","未成年22点限制游戏", "99");
            }
        }else if(msg.what == 4){
            Bundle bundle = new Bundle();
            bundle.putInt("openRealNameType", 1);
            BaseContentActivity.start(HLAccountSDK.getGameActivity(),BaseContentActivity.Type_RealNameAuth, bundle);
            SdkRealNameAuthFragment.setCallBack(new RealNameCallBack() {
                @Override
                public void onSuccess(boolean authenticated, boolean adult, int identityCardType, Integer age, String idCard, String name) {

                }

                @Override
                public void onFail(String error) {
                    if("return_login".equals(error)){
                        //退出登录重新拉取登陆框
                        try {
                            CheckAdultLoginCallBack.this.onLogout("");
                            FastSdk.logout(HLAccountSDK.getGameActivity(), null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        // Returning false lets Handler.handleMessage run as well once this callback is done.
        return false;
    }
}
