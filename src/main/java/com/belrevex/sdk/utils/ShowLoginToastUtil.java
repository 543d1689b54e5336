/*
 * Shows a short login notice as a top-of-screen dialog that closes itself after 3.5 seconds or on
 * a tap. A tap while logged in opens the real-name page after an account login, or the bind page
 * after a guest login, and in the guest case it also sets a static flag. A later call to
 * tryAlertRealName consumes that flag and opens the real-name page once, so the guest order is:
 * tap, bind page, then tryAlertRealName.
 */
package com.belrevex.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.belrevex.open.fastaccess.channel.util.SysUtil;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.BaseContentActivity;

import java.util.Timer;
import java.util.TimerTask;

public class ShowLoginToastUtil {
    /**
     * Set by a tap on the toast after a guest login; the next tryAlertRealName call opens the
     * real-name page once and clears it.
     */
    private static boolean needSecondAlertTab = false;

    /**
     * loginType picks the tap action; any value other than the account and guest constants only
     * closes the notice.
     */
    public static void alert(final Activity activity, final int loginType) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside touch closes it, so only a tap or the timer ends it.
        alertDialog.setCancelable(false);
        Window window = alertDialog.getWindow();
        SysUtil.setFullScreen(window);
        //设置布局
        window.setContentView(R.layout.hl_sdk_login_toast);
        //设置动画
        window.setWindowAnimations(R.style.hl_anim_view);
        //设置对话框的位置，完全展示在屏幕上
        window.setGravity(Gravity.TOP);
        //设置点击消失的区域
        View toastView = window.findViewById(R.id.id_login_toast);
        toastView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the user is not logged in, a tap just closes the notice.
                if (HLAccountSDK.instance.isLogined) {
                    if (loginType == LoginTypeConstants.TYPE_ACCOUNT) {
                        Bundle bundle = new Bundle();
                        // Uses the same openRealNameType value of 2 as tryAlertRealName, so both
                        // routes open the real-name page the same way.
                        bundle.putInt("openRealNameType", 2);
                        BaseContentActivity.start(activity, BaseContentActivity.Type_RealNameAuth, bundle);
                    } else if (loginType == LoginTypeConstants.TYPE_GUEST) {
                        // The flag is set before the bind page starts, so a tryAlertRealName call
                        // made after binding sees it.
                        needSecondAlertTab = true;
                        BaseContentActivity.start(activity, BaseContentActivity.Type_Bind);
                    }
                }
                alertDialog.cancel();
            }
        });

        // A new Timer is made on each call and fires 3500 ms later whether or not the notice was
        // tapped first.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                alertDialog.cancel();
            }
        }, 3500);
    }

    /**
     * Does nothing unless a guest tapped the notice; the flag is cleared before the page starts,
     * so repeated calls open it at most once per tap.
     */
    public static void tryAlertRealName(Activity activity) {
        if (ShowLoginToastUtil.needSecondAlertTab) {
            ShowLoginToastUtil.needSecondAlertTab = false;
            Bundle bundle = new Bundle();
            bundle.putInt("openRealNameType", 2);
            BaseContentActivity.start(activity, BaseContentActivity.Type_RealNameAuth, bundle);
        }
    }
}
