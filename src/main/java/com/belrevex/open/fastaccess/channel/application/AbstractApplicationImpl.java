/*
 * Per-channel hooks that the host Application calls at its two start-up points. The base class
 * does the device-identifier init early and logs at create time, and subclasses supply only the
 * inheritance check.
 */
package com.belrevex.open.fastaccess.channel.application;

import android.app.Application;
import android.content.Context;

import com.belrevex.open.fastaccess.channel.msa.MiitHelper;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * 渠道在Application阶段的钩子，由宿主Application在 attachBaseContext / onCreate 中调用
 */
public abstract class AbstractApplicationImpl {

    /**
     * 宿主Application是否继承自渠道自己的Application
     */
    public abstract boolean isInheritedChannelApplication(Application application);

    /**
     * A subclass that overrides this without calling super skips the MiitHelper init.
     */
    public void attachBaseContext(Application application, Context context) {
        // 设备标识服务（OAID）在这里做入口初始化，取值在 FastSdk.onCreate 中进行
        new MiitHelper().init(context);
    }

    public void onApplicationCreate(Application application) {
        LogUtil.i("onApplicationCreate:" + application.getClass().getName()
                + ",inherited:" + isInheritedChannelApplication(application));
    }
}
