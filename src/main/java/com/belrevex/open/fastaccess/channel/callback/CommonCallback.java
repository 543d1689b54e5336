package com.belrevex.open.fastaccess.channel.callback;

/**
 * 通用回调
 */
public interface CommonCallback {

    /**
     * @param funcCode 功能码
     * @param success  是否成功
     * @param params   结果数据
     */
    void process(int funcCode, boolean success, Object... params);
}
