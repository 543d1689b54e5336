package com.belrevex.open.fastaccess.channel.bi;

/**
 * BI数据发送结果回调
 */
public interface SendBICallback {

    /**
     * @param result 服务器应答，失败时为 "fail:" 加原因
     */
    void onResult(String result);
}
