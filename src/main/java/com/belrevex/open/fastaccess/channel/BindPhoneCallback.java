/*
 * Lets a channel tell the caller that a phone number was bound, without any details.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * 绑定手机号成功回调
 */
public interface BindPhoneCallback {

    void onBindSuccess();
}
