/*
 * Holds the binding details of the current login, filled from server JSON through its setters and
 * queried through two derived checks.
 */
package com.belrevex.sdk.model;

import android.text.TextUtils;

/**
 * 当前登录帐号的绑定信息（服务器的 loginInfo / logininfo，由 fastjson 解析）。
 */
public class LoginInfo {

    /**
     * Boxed so that a missing uid stays null instead of becoming 0.
     */
    private Long uid;
    private String channel;
    private String channelUid;
    private String udid;// 游客帐号所在设备
    private String account;// 绑定的帐号
    private String phone;// 绑定的手机
    private String email;// 绑定的邮箱

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    /**
     * channel and channelUid have setters only, so they can be filled from JSON but are not read
     * back through this class.
     */
    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * 已绑定手机或邮箱。
     */
    public boolean isBindPhoneOrEmail() {
        // TextUtils.isEmpty treats both null and an empty string as unbound, so either a phone or
        // an email on its own makes this true.
        return !TextUtils.isEmpty(phone) || !TextUtils.isEmpty(email);
    }

    /**
     * 已绑定帐号。
     */
    public boolean isBoundAccount() {
        return !TextUtils.isEmpty(account);
    }
}
