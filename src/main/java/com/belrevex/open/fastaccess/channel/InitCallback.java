package com.belrevex.open.fastaccess.channel;

/**
 * 初始化结果回调
 */
public interface InitCallback {

    void onInitSuccess(String res);

    /**
     * @param msg 初始化失败的原因
     */
    void onInitFail(String msg);
}
