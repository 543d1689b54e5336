/*
 * Receives a server-side payment notice, handed over as one JSON string.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * 服务端支付通知回调，参数为通知的JSON
 */
public interface ServerPayCallback {

    void callback(String s);
}
