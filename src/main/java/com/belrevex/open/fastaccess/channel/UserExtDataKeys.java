/*
 * Holds only the Action enum; each constant's name() is its identifier as written, e.g.
 * "open_app".
 */
package com.belrevex.open.fastaccess.channel;

/**
 * 设备数据上报的动作
 */
public class UserExtDataKeys {

    public enum Action {
        /**
         * 打开应用
         */
        open_app,
        /**
         * 调起渠道登录
         */
        invoke_login,
        /**
         * 渠道登录成功
         */
        login_channel
    }
}
