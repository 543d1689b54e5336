/*
 * Plain holder for one channel's identity, names and extension settings.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * 渠道信息，来自 channel_config.json 的 channelInfo
 */
public class ChannelInfo {

    /**
     * Boxed, so an unset id is written as the text null in headers, request parameters and payment
     * pass-through strings.
     */
    private Integer id;//渠道id
    /**
     * userParams and the equipment report send this product id, while the common headers take the
     * one from BuildPackageInfo.
     */
    private Integer productId;//产品id
    private String channel;//渠道标识，例如 belrevex
    private String channelName;//渠道名称
    private String biChannel;//BI报送用的渠道
    private String extendInfo;//渠道扩展参数，JSON文本

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getBiChannel() {
        return biChannel;
    }

    public void setBiChannel(String biChannel) {
        this.biChannel = biChannel;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }
}
