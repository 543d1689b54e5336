/*
 * Shared singleton whose init only logs the channel's class name; no connection is made and no
 * notice is sent.
 */
package com.belrevex.open.fastaccess.channel.customerservice;

import android.content.Context;

import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

/**
 * 未接入在线客服模块时的实现：不连接客服，也不会产生消息通知
 */
public class CustomerServiceVoidImpl {

    private static final CustomerServiceVoidImpl instance = new CustomerServiceVoidImpl();

    public static CustomerServiceVoidImpl getInterface() {
        return instance;
    }

    /**
     * Only channel is read, so a null channel throws NullPointerException; messageNotice is never
     * called, so no unread count arrives through it.
     */
    public void init(Context context, AbstractChannelInterfaceImpl channel, BuildPackageInfo buildPackageInfo, IMessageNotice messageNotice) {
        LogUtil.i("未接入在线客服模块，渠道:" + channel.getClass().getSimpleName());
    }
}
