package com.belrevex.open.fastaccess.channel;

/**
 * 退出回调
 */
public interface ExitCallback {

    /**
     * 渠道确认退出，游戏结束进程
     */
    void onExitSuccess(String extend);

    /**
     * 渠道没有退出框，由游戏自己处理退出
     */
    void onCustomExit(String extend);
}
