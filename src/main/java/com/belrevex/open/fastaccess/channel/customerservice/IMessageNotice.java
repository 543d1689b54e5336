/*
 * Single-method listener that receives customer-service notices as android.os.Message objects.
 */
package com.belrevex.open.fastaccess.channel.customerservice;

import android.os.Message;

/**
 * 客服消息通知：what == 0 时arg1为未读消息数
 */
public interface IMessageNotice {

    void notice(Message message);
}
