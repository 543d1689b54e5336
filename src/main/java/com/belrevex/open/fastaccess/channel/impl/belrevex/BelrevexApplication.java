/*
 * Application subclass that relays attachBaseContext and onCreate to one AccessChannelApplication
 * instance, and offers a static init that tells the account SDK the app has been created.
 */
package com.belrevex.open.fastaccess.channel.impl.belrevex;

import android.app.Application;
import android.content.Context;

import com.belrevex.sdk.account.HLAccountSDK;

/**
 * 清单中声明的Application：把生命周期交给 AccessChannelApplication 的钩子
 */
public class BelrevexApplication extends Application {

    private final AccessChannelApplication channelApplication = new AccessChannelApplication();

    @Override
    protected void attachBaseContext(Context base) {
        // super runs first so the base context is attached before the channel hook sees it.
        super.attachBaseContext(base);
        channelApplication.attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        channelApplication.onApplicationCreate(this);
    }

    /**
     * 由 AccessChannelApplication.onApplicationCreate 调用：通知帐号SDK应用已创建
     */
    public static void init(Application application) {
        HLAccountSDK.onApplicationCreate(application);
    }
}
