/*
 * Listener for login events: success passes the user data, failure passes a message, and logout
 * passes any arguments.
 */
package com.belrevex.open.fastaccess.channel.callback;

import com.belrevex.open.fastaccess.channel.UserLoginResponse;

/**
 * 登录结果回调
 */
public interface LoginCallback {

    void onLoginSuccess(UserLoginResponse userLoginResponse);

    void onLoginFailed(String msg);

    void onLogout(Object... params);
}
