/*
 * Reports how a Facebook share ended: success with a result, cancelled, or an error.
 */
package com.belrevex.open.fastaccess.channel.callback;

/**
 * Facebook分享结果回调
 */
public interface FacebookShareCallback {

    void onSuccess(String result);

    void onCancel();

    void onError(String error);
}
