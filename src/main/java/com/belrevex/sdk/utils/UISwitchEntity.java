/*
 * Holds one brand's UI settings as an immutable-field value object. It is built by UISwitchEnum
 * and read by UISwitchUtil. Most values are Android resource ids or colour ints, passed straight
 * to views. bottomVisibility is a View visibility constant.
 */
package com.belrevex.sdk.utils;

/**
 * 一个品牌的界面配置，取值见 UISwitchEnum。隐私政策和用户协议的地址（privacyUrl、agreementUrl）
 * 没有界面读取，不保存。
 */
public class UISwitchEntity {

    private final int logo;// 标题栏与恢复码图片上的 logo
    private final int buttonBackground;// 主按钮背景
    private final int[] floatIcons;// 悬浮窗图标：默认、靠左隐藏、靠右隐藏
    private final int headIcon;// 帐号头像
    private final String companyName;// 公司名称
    private final int themeColor;// 次要按钮颜色
    private final String loginName;// 帐号登录按钮上的品牌名，空串时用默认文字
    private final int textColor;// 文字颜色
    private final int logoutColor;// 退出按钮颜色
    private final int lightColor;// 浅色按钮背景
    private final int bottomVisibility;// 底部帐号登录入口的可见性（View.VISIBLE / View.GONE）

    /**
     * Takes 13 arguments, but privacyUrl and agreementUrl are dropped, so callers must keep the
     * positional order exactly.
     */
    public UISwitchEntity(int logo, int buttonBackground, int[] floatIcons, int headIcon, String companyName,
                          String privacyUrl, String agreementUrl, int themeColor, String loginName,
                          int textColor, int logoutColor, int lightColor, int bottomVisibility) {
        this.logo = logo;
        this.buttonBackground = buttonBackground;
        // The array is stored as given and returned as is by getFloatIcons, so changing it
        // elsewhere changes this brand.
        this.floatIcons = floatIcons;
        this.headIcon = headIcon;
        this.companyName = companyName;
        this.themeColor = themeColor;
        this.loginName = loginName;
        this.textColor = textColor;
        this.logoutColor = logoutColor;
        this.lightColor = lightColor;
        this.bottomVisibility = bottomVisibility;
    }

    public int getLogo() {
        return logo;
    }

    public int getButtonBackground() {
        return buttonBackground;
    }

    /**
     * The same array instance is returned on each call. Index 0 is shown, 1 is hidden on the left
     * and 2 is hidden on the right.
     */
    public int[] getFloatIcons() {
        return floatIcons;
    }

    public int getHeadIcon() {
        return headIcon;
    }

    public String getCompanyName() {
        return companyName;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public String getLoginName() {
        return loginName;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getLogoutColor() {
        return logoutColor;
    }

    public int getLightColor() {
        return lightColor;
    }

    public int getBottomVisibility() {
        return bottomVisibility;
    }
}
