/*
 * Enforces minor play-time and top-up rules for a logged-in user through static state and one
 * main-looper Handler whose callback dispatches numbered messages. init stores the Activity and
 * caches the holiday table. startTiming, startOneTiming or queryAdult then set the current user
 * and callback, clear pending ticks and post messages: 1 adds play minutes per uid and day in
 * preferences, 2 counts down to 22:00 on the server date, 3 and 4 show blocking dialogs, 5 and 6
 * log out or quit, and 11 asks the channel for real-name status. checkPay uses the stored age to
 * cap single and monthly top-ups, fetching the month's total from the server.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.ChannelInfo;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 防沉迷处理类
 */
public class RealNameCallBack {

    /**
     * 5 * 60 * 1000 = 300000 ms, so each timing tick and each countdown step is 5 minutes apart.
     */
    private static final long stepTime = 5 * 60 * 1000;//倒计时间隔控制
    /**
     * Created lazily on the main looper with call as its callback; every timer, dialog button and
     * logout goes through it, so removeMessages(1) and removeMessages(2) stop both the play-time
     * tick and the countdown.
     */
    private static android.os.Handler handler;
    /**
     * Activity used for preferences, dialogs and quitting; set by init and read by the callback,
     * which ignores every message while it is null or finishing.
     */
    private static Activity context;
    /**
     * When false, startTiming rejects any non-adult login outright instead of timing it; the init
     * call inside queryAdult sets it true.
     */
    private static boolean unAdultCanPlay;//未成年用户是否可以进入游戏
    /**
     * Once true, the callback drops every message, so an adult session never counts time or shows
     * a limit dialog.
     */
    private static boolean isAdult = false;
    /**
     * Set by startTiming and startOneTiming; checkPay picks its tier from it, and the default 0
     * falls under the under-8 refusal.
     */
    private static int age = 0;
    /**
     * Calendar.DAY_OF_WEEK of the server time; case 1 uses it for the weekend limit when the date
     * has no day type.
     */
    private static int weekDay;
    /**
     * Preferences key of a JSON object mapping a date to the per-user counter keys written that
     * day, used to delete counters of older days.
     */
    private static final String DateListKey = "SaveUserDateList";
    private static UserLoginResponse userLoginResponse;
    private static LoginCallback loginCallback;
    /**
     * Server date as an eight-digit yyyyMMdd number, so older days compare as smaller integers
     * during cleanup.
     */
    private static int yyyyMMdd; //当前日期
    /**
     * Last dialog shown by the timing paths; onLogout dismisses it if it is still showing.
     */
    private static AlertDialog alertDialog;
    private static final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd",Locale.CHINA);

    /**
     * Date keys mapped to a day-type string; init copies each entry into preferences under its
     * date key.
     */
    private static final String holidays = "{\"20200101\":\"1\",\"20200119\":\"2\",\"20200124\":\"1\",\"20200125\":\"1\",\"20200126\":\"1\",\"20200127\":\"1\",\"20200128\":\"1\",\"20200129\":\"1\",\"20200130\":\"1\",\"20200201\":\"2\",\"20200404\":\"1\",\"20200405\":\"1\",\"20200406\":\"1\",\"20200426\":\"2\",\"20200501\":\"1\",\"20200502\":\"1\",\"20200503\":\"1\",\"20200504\":\"1\",\"20200505\":\"1\",\"20200509\":\"2\",\"20200625\":\"1\",\"20200626\":\"1\",\"20200627\":\"1\",\"20200628\":\"2\",\"20200927\":\"2\",\"20201001\":\"1\",\"20201002\":\"1\",\"20201003\":\"1\",\"20201004\":\"1\",\"20201005\":\"1\",\"20201006\":\"1\",\"20201007\":\"1\",\"20201008\":\"1\",\"20201010\":\"2\"}";


    /**
     * Returning true marks a message as handled; a tick for a different uid returns false instead.
     */
    private static final Handler.Callback call = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Drops every message when there is no live Activity, no user, or the user is adult;
            // this also ends a re-posting tick chain once isAdult becomes true.
            if (context == null || context.isFinishing() || userLoginResponse == null || isAdult) {
                return true;
            }
            switch (msg.what) {
                case 1://玩家计时间隔
                    // Only ticks carrying the current uid count; a tick left from an earlier user
                    // takes the else branch and is not re-posted.
                    if (msg.obj instanceof Long && msg.obj.equals(userLoginResponse.getUid())) {
                        int limit;
                        String nowDate = yyyyMMdd + "";
                        // Day type for today read from preferences under the date key; any value
                        // but 1 or 2 falls back to the weekday rule.
                        int dayType = PreferencesUtils.getInt(context, nowDate);
                        if (dayType == 1) {//国家规定假日
                            limit = 180;
                        } else if (dayType == 2) {//国家规定不假日
                            limit = 90;
                        } else if (weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY) {//周末
                            limit = 180;
                        } else {//工作日
                            limit = 90;
                        }
                        // Per-user, per-day counter key of the form uid_yyyyMMdd, so a new server
                        // date starts again from 0.
                        String key = msg.obj + "_" + yyyyMMdd;
                        int count = PreferencesUtils.getInt(context, key, 0);
                        if (handler == null) {
                            handler = new android.os.Handler(context.getMainLooper(), this);
                        }
                        // Every 5-minute tick adds 5 to the counter, so the limit is in minutes;
                        // 180/30/2 gives 3 hours and 90/30/2 gives 1.5 hours in the dialog.
                        count+=5;
                        // Example: a stored 85 with limit 90 becomes 90, which is not below 90, so
                        // the limit dialog replaces the tick.
                        if (count < limit) {
                            // arg1 and arg2 both 1 mark the first tick from startTiming: it
                            // reports login success and is not counted, so play resumes at the
                            // stored total. startOneTiming sends arg2 2, so its first tick is
                            // counted and no success is reported.
                            if (msg.arg1 == 1 && msg.arg2 == 1) {
                                // Cleared so the copy posted below is an ordinary counted tick;
                                // Message.obtain(msg) copies what, arg1, arg2 and obj.
                                msg.arg1 = 0;
                                msg.arg2 = 0;
                                if (loginCallback != null) {
                                    loginCallback.onLoginSuccess(userLoginResponse);
                                }
                            } else {
                                PreferencesUtils.putInt(context, key, count);
                            }
                            if (handler != null) {
                                // Re-posts a copy because the message being handled is recycled by
                                // the Looper after the callback returns.
                                handler.sendMessageDelayed(Message.obtain(msg), stepTime);
                            }
                            //移除以前的玩家保存的历史数据
                            try {
                                // Reads the saved date list; an invalid value starts from an empty
                                // object.
                                String js = PreferencesUtils.getString(context, DateListKey, "{}");
                                JSONObject allSave;
                                if (!JSON.isValidObject(js)) {
                                    allSave = new JSONObject();
                                } else {
                                    allSave = JSON.parseObject(js);
                                }
                                JSONObject todayKeys = allSave.getJSONObject(nowDate);
                                if (todayKeys == null) {
                                    todayKeys = new JSONObject();
                                }
                                //保存游戏今天的用户key
                                todayKeys.put(key, key);
                                // Only today's entry is written back, so after this tick the
                                // stored list holds no older dates.
                                JSONObject object = new JSONObject();
                                object.put(nowDate, todayKeys);

                                PreferencesUtils.putString(context, DateListKey, object.toString());

                                //移除以前日期的游戏用户数据
                                allSave.remove(nowDate);
                                // Older dates come from the copy loaded before the write, and each
                                // counter key saved under a date before today is removed from
                                // preferences.
                                if (!allSave.isEmpty()) {
                                    for (String k : allSave.keySet()) {
                                        // Integer.valueOf throws on a non-numeric key; the catch
                                        // below then skips the rest of the cleanup, while the tick
                                        // already posted keeps running.
                                        if (Integer.valueOf(k) < yyyyMMdd) {
                                            for (String uKey : allSave.getJSONObject(k).keySet()) {
                                                PreferencesUtils.remove(context, uKey);
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Reuses the message as a case 3 dialog with arg2 holding the limit in
                            // half-hours for the text; no further tick is posted, so timing stops
                            // for today.
                            msg.what=3;
                            msg.arg2=limit/30;
                            handleMessage(msg);
                        }
                    } else {
                        return false;
                    }
                    break;
                case 2://倒计时计时间隔
                    // arg1 is the time left until the day's cutoff, in ms; each step waits at most
                    // stepTime. Example: 700000 → wait 300000 with 400000 left → wait 300000 with
                    // 100000 left → message 4 after 100000.
                    int remaining = msg.arg1;
                    LogUtil.d("倒计时：" + remaining);
                    if (remaining <= 0) {
                        msg.what=4;
                        handleMessage(msg);
                    } else {
                        if (remaining < stepTime) {
                            // Less than one step remains, so message 4 fires exactly at the
                            // cutoff.
                            handler.sendMessageDelayed(handler.obtainMessage(4), remaining);
                        } else {
                            long delay = remaining - stepTime;
                            // arg1 carries the time still left after this wait; case 2 does not
                            // read arg2.
                            handler.sendMessageDelayed(handler.obtainMessage(2, (int) delay, (int) stepTime), stepTime);
                        }
                    }
                    break;
                // Non-cancelable dialog whose buttons post 5 (back to login) and 6 (quit); the
                // hours shown are arg2 / 2.0.
                case 3:
                    //对用户进行警告，提示今日游戏时长已到上限
                    alertDialog = AlertUtil.showAlertDialog(context, false, "未成年防沉迷系统",
                            logout, "返回登陆", exit, "退出游戏",
                            "    依据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》的要求，" +
                                    "未满18周岁的未成年用户将受到防沉迷系统限制：",
                            "    ●网络游戏企业向未成年人提供游戏服务的时长，" +
                                    "法定节假日每日累计不得超过3小时，其他时间每日累计不得超过1.5小时。",
                            "    您的账号为未成年人，游戏时长已到"+msg.arg2/2.0f+"小时，我司今日将暂停对您提供游戏服务。");
                    break;
                // Shown for a login between 22:00 and 08:00 server time or when the countdown
                // reaches 22:00, with the same two buttons.
                case 4://不允许进入游戏
                    alertDialog = AlertUtil.showAlertDialog(context, false, "未成年防沉迷系统",
                            logout, "返回登陆", exit, "退出游戏",
                            "    依据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》的要求，" +
                                    "未满18周岁的未成年用户将受到防沉迷系统限制：",
                            "    ●每日的22时至次日8时暂停向未成年人提供游戏服务",
                            "    您的账号为未成年人，我司今日将暂停对您提供游戏服务。");
                    break;
                case 5://退出登陆
                    // Stops both timers before logging out so no tick or countdown fires for the
                    // old user.
                    if (handler != null) {
                        handler.removeMessages(1);
                        handler.removeMessages(2);
                    }
                    // Nothing is reported or logged out of the channel when no login callback was
                    // ever stored.
                    if (loginCallback != null) {
                        try {
                            loginCallback.onLogout("");
                            //退出渠道登陆
                            FastSdk.logout(context, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 6://退出游戏
                    //让应用退到后台
                    context.moveTaskToBack(true);
                    context.finish();
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    break;
                case 11://查询渠道对应用户是否成年
                    // A minor or a failed query starts timing as a non-adult aged 16; an adult
                    // result or an unsupported channel leaves the session untimed.
                    FastSdk.getRealNameAuth(context, new RealNameAuthCallBack() {
                        @Override
                        public void onSuccess(Boolean isAdult, Integer age, String msg) {
                            if (isAdult == null || !isAdult) {
                                onFail("未成年");
                            }
                        }

                        @Override
                        public void notSupport() {

                        }

                        @Override
                        public void onFail(String msg) {
                            if (userLoginResponse != null && loginCallback != null) {
                                // Age 16 also puts this user in checkPay's 16-to-18 tier.
                                startOneTiming(userLoginResponse, false, 16, loginCallback);
                            }
                        }
                    }, true);
                    break;

            }
            return true;
        }
    };

    /**
     * Quit button of the limit dialogs; it does nothing before a handler exists.
     */
    private static View.OnClickListener exit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (handler != null) {
                handler.sendEmptyMessage(6);
            }
        }
    };

    /**
     * Back-to-login button; posting 5 runs the logout on the main thread.
     */
    private static View.OnClickListener logout = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (handler != null) {
                handler.sendEmptyMessage(5);
            }
        }
    };

    /**
     * Must run before startTiming or startOneTiming, which do nothing while context is null. The
     * handler is created only once, but each call replaces the Activity and the flag.
     */
    public static void init(Activity context, boolean unAdultCanPlay) {
        if (context != null) {
            if (RealNameCallBack.handler == null) {
                RealNameCallBack.handler = new android.os.Handler(context.getMainLooper(), call);
            }
            RealNameCallBack.context = context;
            RealNameCallBack.unAdultCanPlay = unAdultCanPlay;
            //缓存节假日表到SP中，方便后期判断使用
            JSONObject jsonObject = JSON.parseObject(holidays);
            for (String day : jsonObject.keySet()) {
                PreferencesUtils.putString(context, day, jsonObject.getString(day));
            }
        }
    }

    /**
     * 开始计时，进行防沉迷管理
     *
     * @param userLoginResponse
     * @param isAdult           是否成年
     * @param age
     * @param loginCallback
     */
    public static void startTiming(UserLoginResponse userLoginResponse, boolean isAdult, int age
            , LoginCallback loginCallback) {
        // All three must be non-null; otherwise the call is ignored and no callback fires.
        if (context != null && loginCallback != null && userLoginResponse != null) {
            RealNameCallBack.loginCallback = loginCallback;
            RealNameCallBack.userLoginResponse = userLoginResponse;
            RealNameCallBack.isAdult = isAdult;
            RealNameCallBack.age = age;
            if (RealNameCallBack.handler == null) {
                RealNameCallBack.handler = new android.os.Handler(context.getMainLooper(), call);
            }
            // Cancels any tick and countdown left from a previous login before deciding.
            handler.removeMessages(1);
            handler.removeMessages(2);
            if (isAdult) {//成年登陆
                // Adults pass straight through; with isAdult now true the callback drops any
                // message still queued.
                loginCallback.onLoginSuccess(userLoginResponse);
            } else if (!unAdultCanPlay) {
                // Minors are refused without a dialog when they may not play.
                loginCallback.onLoginFailed("");
            } else {
                //未满8周岁的用户不提供游戏服务
                if (age < 8) {
                    alertDialog = AlertUtil.showAlertDialog(context, false, "未成年防沉迷系统",
                            logout, "返回登陆", exit, "退出游戏",
                            "    依据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》的要求，" +
                                    "未满18周岁的未成年用户将受到防沉迷系统限制：",
                            "    ●网络游戏企业不得为未满8周岁的用户提供游戏付费服务",
                            "    您的账号未满8周岁，我司暂无法给您提供游戏服务。");
                    // Login fails once the dialog is up; its buttons still work through the
                    // handler.
                    loginCallback.onLoginFailed("");
                } else {
                    //开始计算用户的游戏时长
                    String stm = userLoginResponse.getExtendInfo().get("stm") + "";
                    Calendar instance = Calendar.getInstance(Locale.CHINA);
                    try {
                        long tm = Long.parseLong(stm);
                        Date date = new Date(tm);
                        instance.setTime(date);
                        weekDay = instance.get(Calendar.DAY_OF_WEEK);
                        yyyyMMdd = Integer.valueOf(format.format(date));
                        //如果服务器时间超过22点，或者在早上8点之前加入游戏的
                        int hour = instance.get(Calendar.HOUR_OF_DAY);
                        // Example: a server hour of 23 or 7 posts message 4 at once and never
                        // starts the tick.
                        if (hour >= 22 || hour < 8) {
                            handler.sendEmptyMessage(4);
                        } else {
                            //计算距离当日截止时间的时长
                            Calendar dayEnd = Calendar.getInstance(Locale.CHINA);
                            // The countdown runs to 22:00 on the server date.
                            dayEnd.set(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH),
                                    instance.get(Calendar.DATE), 22, 0);
                            LogUtil.i("服务器时间：" + instance.getTime());
                            LogUtil.i("到期时间：" + dayEnd.getTime());

                            long dayEndTime = dayEnd.getTimeInMillis();
                            long currTime = instance.getTimeInMillis();
                            // Example: at 21:50 this is 600000 ms, so the first wait is 300000 ms
                            // with 300000 left, and a second wait reaches 0 at 22:00.
                            long time = dayEndTime - currTime;
                            if (time < 0) {//已过当日截止时间
                                handler.sendEmptyMessage(4);
                            } else {
                                // The first countdown step is at most stepTime; arg1 carries the
                                // rest. The int casts hold because less than one day remains.
                                long delay = time >= stepTime ? stepTime : time;
                                handler.sendMessageDelayed(handler.obtainMessage(2, (int) (time - delay)
                                        , (int) delay), delay);
                                // The first tick runs at once with arg1 and arg2 set to 1; it
                                // reports login success, or shows the limit dialog if today's
                                // total is already used up.
                                handler.sendMessage(handler.obtainMessage(1, 1, 1,userLoginResponse.getUid()));
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any parse or date failure ends in a failed login rather than an untimed
                        // session.
                        loginCallback.onLoginFailed("");
                    }
                }
            }
        }
    }

    /**
     * 查询用户的实名认证信息
     */
    public static void queryAdult(Activity context, UserLoginResponse userLoginResponse
            , LoginCallback loginCallback) {
        if (context != null && loginCallback != null && userLoginResponse != null) {
            if (RealNameCallBack.handler == null) {
                // Without a handler, init runs with this Activity and lets minors play; with one,
                // the Activity from the earlier init stays in use.
                RealNameCallBack.init(context, true);
            }
            RealNameCallBack.loginCallback = loginCallback;
            RealNameCallBack.userLoginResponse = userLoginResponse;
            handler.removeMessages(1);
            handler.removeMessages(2);
            // The query runs on the handler as message 11 after 100 ms; the login callback is
            // called only by the timing that follows.
            handler.sendEmptyMessageDelayed(11, 100);
        }
    }

    /**
     * 对未成年用户开始计时，不再回调登陆成功
     *
     * @param userLoginResponse
     * @param isAdult
     * @param age
     * @param loginCallback
     */
    public static void startOneTiming(UserLoginResponse userLoginResponse, boolean isAdult, int age
            , LoginCallback loginCallback) {
        if (context != null && loginCallback != null && userLoginResponse != null) {
            RealNameCallBack.loginCallback = loginCallback;
            RealNameCallBack.userLoginResponse = userLoginResponse;
            RealNameCallBack.isAdult = isAdult;
            RealNameCallBack.age = age;
            if (RealNameCallBack.handler == null) {
                RealNameCallBack.handler = new android.os.Handler(context.getMainLooper(), call);
            }
            handler.removeMessages(1);
            handler.removeMessages(2);
            //成年用户直接忽略
            if (!isAdult) {
                // A missing or non-numeric stm is only logged, leaving no timer running.
                String stm = userLoginResponse.getExtendInfo().get("stm") + "";
                Calendar instance = Calendar.getInstance(Locale.CHINA);
                try {
                    long tm = Long.parseLong(stm);
                    Date date = new Date(tm);
                    instance.setTime(date);
                    weekDay = instance.get(Calendar.DAY_OF_WEEK);
                    yyyyMMdd = Integer.valueOf(format.format(date));
                    // arg2 of 2 makes the first tick count five minutes at once and skip the login
                    // success callback.
                    handler.sendMessage(handler.obtainMessage(1, 1, 2,userLoginResponse.getUid()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    //退出登陆时，清理异步消息
    public static void onLogout() {
        // Stops both timers; counters stay in preferences, so the same uid resumes today's total
        // on its next login.
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    //***********************************************实名认证充值验证********************************************************


    /**
     * 对用户充值进行限额处理
     * @param amount 充值金额（分）
     */
    public static void checkPay(Activity activity, int amount, BuildPackageInfo buildPackageInfo
            , UserLoginResponse userLoginResponse, PayCallback callback) {
        // Monthly cap in the same unit as amount, chosen by age tier below.
        int amountLimit;//月限额
        String limitMsg;
        String limitMsg2;
        // age comes from the last timing call, not from userLoginResponse.
        if (age < 8) {
            callback.onFail("8岁以下不容许充值");
            return;
        } else if (age < 16) {
            // Example: age 12 with amount 6000 exceeds 5000, so the payment is refused before any
            // request.
            if (amount > 50 * 100) {
                // Cancelable dialog without buttons, shown on the Activity stored by init rather
                // than on activity.
                AlertUtil.showAlertDialog(context, true, "未成年防沉迷系统",
                        null, null, null, null,
                        "    依据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》的要求，" +
                                "未满18周岁的未成年用户将受到防沉迷系统限制：",
                        "    ●8周岁以上未满16周岁的用户，单次充值金额不得超过50元人民币",
                        "    您的账号未满16周岁，单次充值不得超过50元。");
                callback.onFail("不到16岁单次超50");
                return;
            }
            amountLimit = 200 * 100;
            limitMsg = "    ●8周岁以上未满16周岁的用户，每月充值金额累计不得超过200元人民币";
            limitMsg2 = "    您的账号未满16周岁，当月已累计充值";
        } else if (age < 18) {
            if (amount > 100 * 100) {
                AlertUtil.showAlertDialog(context, true, "未成年防沉迷系统",
                        null, null, null, null,
                        "    依据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》的要求，" +
                                "未满18周岁的未成年用户将受到防沉迷系统限制：",
                        "    ●16周岁以上未满18周岁的用户，单次充值金额不得超过100元人民币",
                        "    您的账号未满18周岁，单次充值不得超过100元。");
                callback.onFail("不到18岁单次超100");
                return;
            }
            amountLimit = 400 * 100;
            limitMsg = "    ●16周岁以上未满18周岁的用户，每月充值金额累计不得超过400元人民币";
            limitMsg2 = "    您的账号未满18周岁，当月已累计充值";
        } else {
            // Age 18 and over is never capped or checked against the server.
            callback.onSuccess("成年无限制");
            return;
        }
        // Example: cap 20000 and amount 3000 leave 17000; a server total of 18000 then exceeds it
        // and the payment fails.
        final int amountLimitF = amountLimit - amount;//扣除本次充值后的月限额

        ChannelInfo channelInfo = buildPackageInfo.getChannelInfo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("productId", channelInfo.getProductId() + "");
        params.put("channelId", channelInfo.getId() + "");
        params.put("accessToken", userLoginResponse.getAccessToken());
        params.put("uid", userLoginResponse.getUid() + "");
        params.put("channelUid", userLoginResponse.getChannelUid());
        params.put("channel", userLoginResponse.getChannel());

        // The server returns this month's total as sumAmount, for the product, channel and user
        // identifiers sent below.
        String url = buildPackageInfo.getChargeOpenApiUrl() + "/realName/getPaymentLimit.hl";
        LogUtil.d("获取支付限额:" + url);
        AsyncHttpResponse responseHandler = new AsyncHttpResponse() {
            @Override
            public void getMsg(int status, String response) {
                LogUtil.d("响应:" + response);
                // Status 1 counts as a received response; any other status fails the payment.
                if (1 == status) {
                    if (!JSON.isValid(response)) {
                        callback.onFail("请求超时，请稍后再试！");
                    } else {
                        try {
                            JSONObject jsonObject = JSON.parseObject(response);
                            //当月累计充值金额
                            Integer sumAmount = jsonObject.getInteger("sumAmount");
                            if (sumAmount == null) {
                                sumAmount = 0;
                            }
                            // A zero or absent total always passes; a nonzero total passes only
                            // when it fits within the allowance left after this payment.
                            if (sumAmount != 0 && amountLimitF < sumAmount) {
                                // The total is shown divided by 100, so 18000 reads as 180.0.
                                AlertUtil.showAlertDialog(context, true, "未成年防沉迷系统",
                                        null, null, null, null,
                                        "    依据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》的要求，" +
                                                "未满18周岁的未成年用户将受到防沉迷系统限制：",
                                        limitMsg, limitMsg2 + sumAmount / 100.0f + "元");
                                callback.onFail("总额超限，累积:" + sumAmount);
                            } else {
                                callback.onSuccess("");
                            }
                        } catch (Exception e) {
                            // A non-object response or a sumAmount that is not an integer fails
                            // with the exception text.
                            callback.onFail(e.toString());
                        }
                    }
                } else {
                    callback.onFail("请求失败，status=" + status);
                }
            }
        };
        // Runs asynchronously; the payment callback fires from getMsg once the request ends.
        new HttpTask(activity, responseHandler).setUrl(url).setParams(params).executeOnHttpTaskExecutor();
    }


}
