/*
 * Applies the selected brand to views. setUiType picks a UISwitchEntity through UISwitchEnum. Each
 * switch method then copies one brand value onto the view it is given. The entity is static and
 * shared, and getEntity fills it lazily with the default brand. Views styled before setUiType
 * therefore get the default and aren't restyled by a later call.
 */
package com.belrevex.sdk.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrevex.sdk.account.R;

/**
 * 按初始化配置的 uitype 切换品牌界面（logo、按钮、头像、颜色）。未配置时使用默认品牌。
 */
public class UISwitchUtil {

    /**
     * One brand for the whole process, replaced on each setUiType call.
     */
    private static UISwitchEntity entity;
    /**
     * 初始化配置的 showGiftIcon 是否为 1（礼包图标开关）。
     */
    private static boolean giftPng = false;

    public static void setUiType(String uiType) {
        // The result is stored unchecked, so if getEntity(uiType) returns null, the next getEntity
        // call falls back to the default.
        entity = UISwitchEnum.getEntity(uiType);
    }

    private static UISwitchEntity getEntity() {
        if (entity == null) {
            // null asks UISwitchEnum for the default brand, and the result is cached.
            entity = UISwitchEnum.getEntity(null);
        }
        return entity;
    }

    public static void setGiftPng(boolean showGift) {
        // Stored only. None of the methods here reads it.
        giftPng = showGift;
    }

    /**
     * 悬浮窗图标：{显示, 靠左隐藏, 靠右隐藏}。
     */
    public static int[] getFloatIcons() {
        return getEntity().getFloatIcons();
    }

    public static String getCompanyName() {
        return getEntity().getCompanyName();
    }

    public static void switchLogo(ImageView logo) {
        logo.setImageResource(getEntity().getLogo());
    }

    /**
     * 帐号中心的头像。
     */
    public static void switchHeader(ImageView head) {
        head.setImageResource(getEntity().getHeadIcon());
    }

    /**
     * 主按钮背景。
     */
    public static void switchBtn(Button... buttons) {
        for (Button button : buttons) {
            // Takes a resource id, unlike the colour setters below, which take colour ints.
            button.setBackgroundResource(getEntity().getButtonBackground());
        }
    }

    public static void switchLogoutBtn(Button logout) {
        // setBackgroundColor replaces any background drawable with a flat colour.
        logout.setBackgroundColor(getEntity().getLogoutColor());
    }

    public static void switchPhoneBtn(Button bindPhone) {
        bindPhone.setBackgroundColor(getEntity().getThemeColor());
    }

    /**
     * 登录首页：老用户回归按钮用浅色底、品牌文字色，试玩按钮用品牌色。
     */
    public static void switchHeadBtn(Button oldAccountLogin, Button trialLogin) {
        oldAccountLogin.setBackgroundColor(getEntity().getLightColor());
        oldAccountLogin.setTextColor(getEntity().getTextColor());
        // Only the trial button's background changes. Its text colour comes from the layout.
        trialLogin.setBackgroundColor(getEntity().getThemeColor());
    }

    /**
     * 品牌配置了登录名时，帐号登录按钮显示“xx帐号登录”。
     */
    public static void switchHeadBtnText(Activity activity, Button accountLogin) {
        String loginName = getEntity().getLoginName();
        // A null or empty loginName keeps the button's layout text.
        if (!TextUtils.isEmpty(loginName)) {
            accountLogin.setText(activity.getString(R.string.hl_sdk_login_head_brand_login, loginName));
        }
    }

    /**
     * 登录首页底部的帐号登录入口。
     */
    public static void switchBottom(View layout, ImageView icon, TextView text) {
        // Visibility comes from the brand, so some brands hide the bottom entry entirely.
        layout.setVisibility(getEntity().getBottomVisibility());
        icon.setImageResource(getEntity().getHeadIcon());
        text.setTextColor(getEntity().getTextColor());
    }
}
