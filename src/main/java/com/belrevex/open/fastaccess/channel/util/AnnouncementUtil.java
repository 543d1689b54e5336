/*
 * Reads an announcement setting from a server response and, when the setting asks for it, shows
 * the announcement in an AlertUtil dialog. The dialog has a close button and an optional details
 * button. The response's value field is itself a JSON string; inside it,
 * initExtendConfig.announcement is a further JSON string holding type, announcement text and
 * openUrl. The return value is false only when a type-2 announcement, which cannot be dismissed,
 * has been shown, so the caller can hold back.
 */
package com.belrevex.open.fastaccess.channel.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.sdk.common.RStrings;

/**
 * 公告工具类
 */
public class AnnouncementUtil {

    /**
     * 不显示公告
     */
    public static final Integer TYPE_PASS = 0;

    /**
     * 显示公告，可以关闭
     */
    public static final Integer TYPE_CAN_CLOSE = 1;

    /**
     * 显示公告，不能关闭
     */
    public static final Integer TYPE_INIT_FAIL = 2;

    /**
     * 公告类型检查
     *
     * @param context     当前Activity
     * @param res         返回的公告结果
     * @return 是否可以关闭公告
     */
    public static boolean checkAnnouncementType(final Activity context, String res) {
        //转换公告和回调
        JSONObject jsonObject = JSON.parseObject(JSON.parseObject(res).getString("value")).getJSONObject("initExtendConfig");
        // A missing config, a missing or invalid announcement JSON, or empty announcement text all
        // return true without showing anything.
        if (jsonObject == null) {
            //处理最终逻辑的关闭
            return true;
        }
        String announcementConfig = jsonObject.getString("announcement");
        if (Strings.isNullOrEmpty(announcementConfig) || !JSON.isValid(announcementConfig)) {
            //处理最终逻辑的关闭
            return true;
        }
        JSONObject object = JSON.parseObject(announcementConfig);
        int type = object.getIntValue("type");
        String announcement = object.getString("announcement");
        final String openUrl = object.getString("openUrl");
        if (TextUtils.isEmpty(announcement)) {
            //关闭接口
            return true;
        }
        boolean canCloseTemp = true;
        // Only type 2 makes the dialog non-closable. Type 1 and any other positive type allow
        // closing.
        if(type == TYPE_INIT_FAIL) {
            canCloseTemp = false;
        }
        // Type 0 or a negative type shows nothing and returns true.
        if(type > TYPE_PASS){
            // The details button exists only when openUrl is non-empty. Otherwise its label is
            // null, which also makes AlertUtil leave that button out.
            final String urlButtonText = TextUtils.isEmpty(openUrl) ? null : RStrings.get("Key_Go_Details");

            final String closeButtonText = canCloseTemp?RStrings.get("Key_Close_Announcement"):RStrings.get("Key_Close_Game");

            final boolean canCloseCopy = canCloseTemp;
            // One listener serves both buttons and tells them apart by comparing the clicked
            // button's text with the two labels, so the two labels must differ.
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof TextView) {
                        CharSequence text = ((TextView) v).getText();
                        if(!TextUtils.isEmpty(text)) {
                            if(text.equals(urlButtonText)) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(openUrl));
                                context.startActivity(intent);
                            } else if(text.equals(closeButtonText)) {
                                // Closing only dismisses the dialog that AlertUtil stored in the
                                // button's tag.
                                if(canCloseCopy) {
                                    //关闭当前的整体弹窗
                                    if (v.getTag() instanceof AlertDialog) {
                                        AlertDialog dialog = (AlertDialog) v.getTag();
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                } else {
                                    //关闭游戏
                                    context.moveTaskToBack(true);
                                    // In the non-closable case the activity is finished, the home
                                    // screen is started and the process is killed, so nothing runs
                                    // after this.
                                    context.finish();
                                    //模拟手机点击home键
                                    Intent intent = new Intent(Intent.ACTION_MAIN);
                                    intent.addCategory(Intent.CATEGORY_HOME);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(intent);
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            }
                        }
                    }
                }
            };
            // The close button goes in AlertUtil's OK slot and details in its cancel slot, so
            // details appears on the left and close on the right.
            AlertUtil.showAlertDialog(context,
                    canCloseTemp,
                    RStrings.get("Key_Announcement"),
                    click,
                    closeButtonText,
                    TextUtils.isEmpty(openUrl) ? null : click,
                    urlButtonText,
                    announcement);
            // This is false only for a shown type-2 announcement.
            return canCloseTemp;
        }
        return true;
    }
}
