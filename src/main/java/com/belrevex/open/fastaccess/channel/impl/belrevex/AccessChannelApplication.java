/*
 * Application hook for this channel: it reports whether the host application subclasses
 * BelrevexApplication, runs BelrevexApplication.init after the base class's onApplicationCreate,
 * and installs MultiDex after the base attachBaseContext. Two private helpers load build package
 * info from the context, one of them passing its channel info to UcUtil.
 */
package com.belrevex.open.fastaccess.channel.impl.belrevex;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.application.AbstractApplicationImpl;
import com.belrevex.open.fastaccess.channel.application.OldProcessApplicationImpl;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

public class AccessChannelApplication extends AbstractApplicationImpl {
    
    @Override
    public boolean isInheritedChannelApplication(Application application) {
    	// Both lines log at error level for diagnosis; the boolean is appended with no separator.
    	LogUtil.e("application instanceof BelrevexApplication"+ (application instanceof BelrevexApplication));
    	LogUtil.e("application name"+ application.getClass().getName());
        // The host counts as the channel's own application only if it subclasses
        // BelrevexApplication.
        return application instanceof BelrevexApplication;
    }

    @Override
    public void onApplicationCreate(Application application) {
        super.onApplicationCreate(application);
        BelrevexApplication.init(application);
    }
    
    @Override
    public void attachBaseContext(Application application, Context context) {
        super.attachBaseContext(application, context);
        // MultiDex is installed during attachBaseContext so classes in secondary dex files can
        // load before later startup code uses them.
        MultiDex.install(context);
    }
    private void debugUc(Context context, Application application) {
        BuildPackageInfo buildPackageInfo = OldProcessApplicationImpl.getBuildPackageInfo(context);
        // Start up UcUtil with the channel info read from the packaged build info.
        UcUtil.init(application, buildPackageInfo.getChannelInfo());
    }
    private void debugGDT(Context context, Application application) {
        OldProcessApplicationImpl.getBuildPackageInfo(context);
    }
}
