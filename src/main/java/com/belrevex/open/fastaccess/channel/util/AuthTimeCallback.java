package com.belrevex.open.fastaccess.channel.util;

/**实名时间回调接口
 *
 */
public interface AuthTimeCallback {
    /**
     * 时间验证成功后回调
     * @param authTimeAction    动作
     */
    void onAuthTimeSuccess(AuthTimeAction authTimeAction);
}
