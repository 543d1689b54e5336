/*
 * Bean for the logged-in user, filled from the login reply; BiInterface reads the current one from
 * AbstractChannelInterfaceImpl.userLoginResponse.
 */
package com.belrevex.open.fastaccess.channel;

import java.util.Map;

/**
 * 登录成功后的用户信息，即登录应答的 value
 */
public class UserLoginResponse {

    /**
     * Boxed, so it may be null; BiInterface writes it out with + "", which sends the text "null"
     * in that case.
     */
    private Long uid;
    private String accessToken;
    private String channel;
    private String channelUid;
    private String nickName;
    /**
     * Values are untyped Objects, so each reader must cast them to the type it expects.
     */
    private Map<String, Object> extendInfo;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Map<String, Object> getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(Map<String, Object> extendInfo) {
        this.extendInfo = extendInfo;
    }
}
