/*
 * Lists the actions a real-name time check can hand to AuthTimeCallback, each written with a
 * number from 0 to 7.
 */
package com.belrevex.open.fastaccess.channel.util;

/**实名时间动作枚举
 *
 */
public enum AuthTimeAction {
    /**
     * 退出应用
     */
    EXIT_APPLICATION(0),
    /**
     * 退出账号
     */
    LOGIN_OUT(1),
    /**
     * 弹窗提示
     */
    DIALOG_TIP(2),
    /***
     * 支付成功回调
     */
    PAY_SUCCESS_CALLBACK(3),
    /**
     * 不允许当前产品登录
     */
    NOT_ALLOW_PRODUCT_LOGIN(4),
    /**
     * 不允许当前渠道登录
     */
    NOT_ALLOW_CHANNEL_LOGIN(5),
    /**
     * 不允许当前用户登录
     */
    NOT_ALLOW_UID_LOGIN(6),
    FINISH_ALL_CLIENT_RECEIPT(7);

    /**
     * The constructor ignores num, so the numbers are not stored. ordinal() gives the same 0 to 7
     * order.
     */
    AuthTimeAction(int num) {
    }
}
