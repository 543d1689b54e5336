/*
 * Single-method callback with no arguments and no result.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * 无参数的通用回调（旧版），新代码使用 callback.CommonCallback
 */
public interface CommonCallback {

    void process();
}
