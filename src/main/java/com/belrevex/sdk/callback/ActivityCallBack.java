package com.belrevex.sdk.callback;

/**
 * 由 BaseActivity 转交返回键的界面回调。
 */
public interface ActivityCallBack {

    /**
     * @return true 表示已处理返回键，Activity 不再处理
     */
    boolean onBackPressed();
}
