/*
 * After a quick registration, shows the generated account and password in a dialog on the game
 * activity. The same layout is then built a second time off-screen, turned into a bitmap and saved
 * as a PNG. Any exception along the way is caught and logged. Steps after the failing one don't
 * run, so the dialog can appear without the image being saved.
 */
package com.belrevex.sdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.SysUtil;
import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;
import com.belrevex.sdk.activity.Util;

/**
 * 快速注册成功后，在游戏界面上显示生成的帐号和密码，并把同样内容的图片保存到相册（AccountInfo 目录）。
 */
public class SaveAccountInfoUtil {

    public static void alertAndSave(String account, String password) {
        // Everything uses the activity HLAccountSDK reports as the game's, so this must run while
        // one is set.
        Activity activity = HLAccountSDK.getGameActivity();
        String title = activity.getString(R.string.hl_quick_register_title);
        String text = activity.getString(R.string.hl_quick_register_info, account, password);
        try {
            final AlertDialog alertDialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT).create();
            // 先 show 再设置布局，AlertDialog 首次显示时会装入自己的内容
            alertDialog.show();
            // Only the button closes the dialog. A tap outside is ignored.
            alertDialog.setCanceledOnTouchOutside(false);
            Window window = alertDialog.getWindow();
            // setFullScreen is applied to the dialog's window before its content is replaced.
            SysUtil.setFullScreen(window);
            window.setContentView(R.layout.hl_sdk_alert_guest);
            ((TextView) window.findViewById(R.id.hl_msg_title)).setText(title);
            ((TextView) window.findViewById(R.id.hl_msg_text)).setText(text);
            Button btn = (Button) window.findViewById(R.id.hl_commit);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel() is the only exit the dialog offers, since outside touches are
                    // disabled.
                    alertDialog.cancel();
                }
            });
            // The button gets the current brand's main-button background.
            UISwitchUtil.switchBtn(btn);

            // 同样的内容画成图片保存，布局不挂到窗口上，需要手动测量和布局
            View imageView = LayoutInflater.from(activity).inflate(R.layout.hl_sdk_alert_guest, null);
            ((TextView) imageView.findViewById(R.id.hl_msg_title)).setText(title);
            ((TextView) imageView.findViewById(R.id.hl_msg_text)).setText(text);
            // The button is removed from the saved picture. GONE also takes it out of the measured
            // size.
            imageView.findViewById(R.id.hl_commit).setVisibility(View.GONE);
            imageView.setDrawingCacheEnabled(true);
            // Both specs are UNSPECIFIED, so the detached view measures to its natural content
            // size.
            imageView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            imageView.layout(0, 0, imageView.getMeasuredWidth(), imageView.getMeasuredHeight());
            // The drawing cache renders the view at the size just laid out. The text must be set
            // before this point.
            Bitmap bmp = imageView.getDrawingCache();
            // The file name is based on the current time to the minute, so two registrations in
            // the same minute produce the same name.
            String photoUrl = "/AccountInfo/account_info_" + Util.dateFormat(System.currentTimeMillis() + "", "yyyy_MM_dd_HH_mm") + ".png";
            // Writing the file is left to SaveRecoveryCodeUtil.saveImage, with "AccountInfo" as
            // the directory argument.
            SaveRecoveryCodeUtil.saveImage(activity, bmp, photoUrl, "AccountInfo");
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }
}
