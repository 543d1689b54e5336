/*
 * Callback for one payment's result: success with info, or failure with an error text.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * 支付结果回调
 */
public interface PayCallback {

    void onSuccess(String info);

    void onFail(String error);
}
