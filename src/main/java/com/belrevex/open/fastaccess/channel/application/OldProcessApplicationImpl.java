/*
 * Static one-call wrapper that reads the package's build info by delegating to the account SDK,
 * with no caching of its own.
 */
package com.belrevex.open.fastaccess.channel.application;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.sdk.account.HLAccountSDK;

/**
 * 读取打包信息
 */
public class OldProcessApplicationImpl {

    /**
     * 从 assets/channel_config.json 读取打包信息（与帐号SDK读取的是同一份），读取或解析失败时返回null
     */
    public static BuildPackageInfo getBuildPackageInfo(Context context) {
        return HLAccountSDK.getBelrevexLoginConfigInfo(context);
    }
}
