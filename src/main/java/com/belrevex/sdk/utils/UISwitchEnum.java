/*
 * Maps each UI brand name to one fixed UISwitchEntity. Each entity gets drawable IDs (one of them
 * an array of three), two text labels, two page addresses, four opaque ARGB colours and a View
 * visibility flag. getEntity(String) finds an entity by constant name and falls back to belrevex.
 * All constants are built together when the enum class first loads, and many addresses come from
 * HLAccountSDK.instance.buildPackageInfo, so both must be non-null before the enum is first used.
 */
package com.belrevex.sdk.utils;

import android.view.View;

import com.belrevex.sdk.account.HLAccountSDK;
import com.belrevex.sdk.account.R;

public enum UISwitchEnum {
    /**
     * belrevex is the fallback for unknown names; its addresses join the open-API base URL with
     * fixed paths, read once at class load, so a later change to that URL is not seen here.
     */
    belrevex(new UISwitchEntity(R.drawable.hl_sdk_screenshot_logo, R.drawable.hl_selector_button_color_hl,
            new int[]{R.drawable.hl_fw_icon_default, R.drawable.hl_fw_icon_left, R.drawable.hl_fw_icon_right},
            R.drawable.hl_fw_icon_default, "青禾",
            HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl() + "/hulai/privace.html",
            HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl() + "/hulai/userprivace.html",
            0xff4dc4ff, "青禾", 0xff0e97db, 0xffe94444, 0xfff7fdfe, View.GONE)),

    /**
     * wanda's addresses are fixed strings instead of being built from the open-API URL, and its
     * second text label is empty, unlike belrevex.
     */
    wanda(new UISwitchEntity(R.drawable.wd_sdk_screenshot_logo, R.drawable.wd_fw_icon_default,
            new int[]{R.drawable.wd_fw_icon_default, R.drawable.wd_fw_icon_left, R.drawable.wd_fw_icon_right},
            R.drawable.wd_fw_icon_default, "远帆",
            "https://www.site-one.example/legal.html",
            "https://www.site-one.example/agreement.html",
            0xff1baffe, "", 0xff008cd6, 0xffe94444, 0xff6eaff1, View.VISIBLE)),


    /**
     * huleshikong passes null as its second address, so code reading that field must handle null
     * for this brand.
     */
    huleshikong(new UISwitchEntity(R.drawable.hule_sdk_screenshot_logo,
            R.drawable.hule_selector_button_color_hl,
            new int[]{R.drawable.hule_fw_icon_default, R.drawable.hule_fw_icon_left, R.drawable.hule_fw_icon_right},
            R.drawable.hule_fw_icon_default, "北辰", HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl() + "/hule/privace.html", null, 0xff4dc4ff, "", 0xff0e97db, 0xffe94444, 0xfff7fdfe, View.GONE)),
    cdhy(new UISwitchEntity(R.drawable.cdhy_sdk_screenshot_logo,
            R.drawable.cdhy_fw_icon_default,
            new int[]{R.drawable.cdhy_fw_icon_default, R.drawable.cdhy_fw_icon_left, R.drawable.cdhy_fw_icon_right},
            R.drawable.cdhy_fw_icon_default,
            "南岭文化", HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl() + "/cdzy/privace.html", HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl() + "/cdzy/userprivace.html", 0xff85d3d9, "", 0xff00a4af, 0xffe94444, 0xfff7fdfe, View.GONE)),

    qegame(new UISwitchEntity(R.drawable.qe_sdk_screenshot_logo,
            R.drawable.qe_fw_icon_default,
            new int[]{R.drawable.qe_fw_icon_default, R.drawable.qe_fw_icon_left, R.drawable.qe_fw_icon_right},
            R.drawable.qe_fw_icon_default,
            "白鹭",
            "file:///android_asset/doc/QEPrivacy.html",
            "file:///android_asset/doc/QEAgreement.html",
            0xfffece4e, "", 0xff892e2e, 0xffe94444, 0xffc49b75, View.VISIBLE)),
    xdgame(new UISwitchEntity(R.drawable.xd_sdk_screenshot_logo,
            R.drawable.xd_fw_icon_default,
            new int[]{R.drawable.xd_fw_icon_default, R.drawable.xd_fw_icon_left, R.drawable.xd_fw_icon_right},
            R.drawable.xd_fw_icon_default,
            "流光",
            "file:///android_asset/doc/XDPrivacy.html",
            "file:///android_asset/doc/XDAgreement.html",
            0xfffece4e, "", 0xff066bb1, 0xffe94444, 0xffbec8d8, View.VISIBLE)),

    /**
     * njgame and dmgame repeat the name as their second text label, where most other brands pass
     * an empty string.
     */
    njgame(new UISwitchEntity(R.drawable.njgame_logo,
            R.drawable.njgame_icon,
            new int[]{R.drawable.njgame_icon, R.drawable.njgame_hide_left, R.drawable.njgame_hide_right},
            R.drawable.njgame_icon, "松石",
            HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl() + "/njgame/privace.html",
            HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl() + "/njgame/userprivace.html",
            0xfffece4e, "松石", 0xff066bb1, 0xffe94444, 0xffbec8d8, View.VISIBLE)),

    cheeseStar(new UISwitchEntity(R.drawable.cs_sdk_screenshot_logo,
            R.drawable.cs_fw_icon_default,
            new int[]{R.drawable.cs_fw_icon_default, R.drawable.cs_fw_icon_left, R.drawable.cs_fw_icon_right},
            R.drawable.cs_fw_icon_default,
            "云杉工作室",
            HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl() + "/belrevex/privace.html",
            HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl() + "/belrevex/userprivace.html",
            0xfffcce5f, "", 0xff4ab5f2, 0xffee5b5b, 0xfff7fdfe, View.GONE)),
    gds(new UISwitchEntity(R.drawable.gds_sdk_screenshot_logo,
            R.drawable.gds_fw_icon_default,
            new int[]{R.drawable.gds_fw_icon_default, R.drawable.gds_fw_icon_left, R.drawable.gds_fw_icon_right},
            R.drawable.gds_fw_icon_default,
            "蓝湾国际",
            "http://www.site-two.example/cn/PrivatePolicy.html",
            "http://www.site-two.example/cn/TermsofUse.html",
            0xff4dc4ff, "", 0xff0e97db, 0xffe94444, 0xfff7fdfe, View.GONE)),
    dmgame(new UISwitchEntity(R.drawable.dmgame_logo,
            R.drawable.dmgame_icon,
            new int[]{R.drawable.dmgame_icon, R.drawable.dmgame_hide_left, R.drawable.dmgame_hide_right},
            R.drawable.dmgame_icon, "金穗",
            HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl() + "/dmgame/privace.html",
            HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl() + "/dmgame/userprivace.html",
            0xff4dc4ff, "金穗", 0xff0e97db, 0xffe94444, 0xfff7fdfe, View.GONE)),
    /**
     * lhgame and mjgame put zygame's left and right drawables in their three-icon array, so
     * changing those zygame drawables changes all three brands.
     */
    lhgame(new UISwitchEntity(R.drawable.lhgame_logo, R.drawable.lhgame_icon,
            new int[]{R.drawable.lhgame_icon, R.drawable.zygame_hide_left, R.drawable.zygame_hide_right},
            R.drawable.lhgame_icon, "明川网络",
            HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl() + "/lhgame/privace.html",
            HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl() + "/lhgame/userprivace.html",
            0xffff6b00, "明川网络", 0xffff6b00, 0xffe94444, 0xfff7fdfe, View.GONE)),

    mjgame(new UISwitchEntity(R.drawable.mjgame_logo, R.drawable.mjgame_icon,
            new int[]{R.drawable.mjgame_icon, R.drawable.zygame_hide_left, R.drawable.zygame_hide_right},
            R.drawable.mjgame_icon, "恒岳网络",
            HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl() + "/mjgame/privace.html",
            HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl() + "/mjgame/userprivace.html",
            0xffff6b00, "恒岳网络", 0xffff6b00, 0xffe94444, 0xfff7fdfe, View.GONE)),

    zygame(new UISwitchEntity(R.drawable.zygame_logo, R.drawable.zygame_icon,
            new int[]{R.drawable.zygame_icon, R.drawable.zygame_hide_left, R.drawable.zygame_hide_right},
            R.drawable.zygame_icon, "栖木游戏",
            HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl() + "/zygame/privace.html",
            HLAccountSDK.instance.buildPackageInfo.getAccessOpenApiUrl() + "/zygame/userprivace.html",
            0xffff6b00, "栖木游戏", 0xffff6b00, 0xffe94444, 0xfff7fdfe, View.GONE)),


    /**
     * hudong repeats wanda's arguments exactly but builds its own entity object, so
     * getEntity("hudong") returns a separate instance with equal values.
     */
    hudong(new UISwitchEntity(R.drawable.wd_sdk_screenshot_logo, R.drawable.wd_fw_icon_default,
            new int[]{R.drawable.wd_fw_icon_default, R.drawable.wd_fw_icon_left, R.drawable.wd_fw_icon_right},
            R.drawable.wd_fw_icon_default, "远帆",
            "https://www.site-one.example/legal.html",
            "https://www.site-one.example/agreement.html",
            0xff1baffe, "", 0xff008cd6, 0xffe94444, 0xff6eaff1, View.VISIBLE));

    /**
     * Set once in the constructor and never reassigned in this enum.
     */
    private UISwitchEntity entity;

    UISwitchEnum(UISwitchEntity entity) {
        this.entity = entity;
    }

    /**
     * Returns the shared entity object itself, so every caller sees the same instance for a given
     * brand.
     */
    public UISwitchEntity getEntity() {
        return entity;
    }

    /**
     * Matches the constant name ignoring case, so "WANDA" selects wanda. A null or unknown uiType
     * falls back to belrevex, never null.
     */
    public static UISwitchEntity getEntity(String uiType) {
        // Scans the 14 constants in declaration order; constant names are unique, so at most one
        // can match.
        for (UISwitchEnum uiSwitchEnum : UISwitchEnum.values()) {
            if (uiSwitchEnum.name().equalsIgnoreCase(uiType)) {
                return uiSwitchEnum.entity;
            }
        }
        // Reached for null, empty or unknown names.
        return belrevex.entity;
    }
}
