/*
 * Plain holder for packaging settings: the product id, the access and charge server base URLs with
 * their domain signatures, and the channel description. AbstractChannelInterfaceImpl keeps one
 * static instance, and request code reads the access URL and channel ids from it.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * 打包信息，由 assets/channel_config.json 解析而来
 */
public class BuildPackageInfo {

    /**
     * Boxed, so an unset value reaches the request headers as the text null.
     */
    private Integer productId;//产品id
    private String accessOpenApiUrl;//登录服务器地址
    private String chargeOpenApiUrl;//充值服务器地址
    private String accessDomainSign;//登录域名签名，为空时使用内置校验
    private String chargeDomainSign;//充值域名签名
    /**
     * Request code reads it without a null check, so it has to be set before any request.
     */
    private ChannelInfo channelInfo;

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getAccessOpenApiUrl() {
        return accessOpenApiUrl;
    }

    public void setAccessOpenApiUrl(String accessOpenApiUrl) {
        this.accessOpenApiUrl = accessOpenApiUrl;
    }

    public String getChargeOpenApiUrl() {
        return chargeOpenApiUrl;
    }

    public void setChargeOpenApiUrl(String chargeOpenApiUrl) {
        this.chargeOpenApiUrl = chargeOpenApiUrl;
    }

    public String getAccessDomainSign() {
        return accessDomainSign;
    }

    public void setAccessDomainSign(String accessDomainSign) {
        this.accessDomainSign = accessDomainSign;
    }

    public String getChargeDomainSign() {
        return chargeDomainSign;
    }

    public void setChargeDomainSign(String chargeDomainSign) {
        this.chargeDomainSign = chargeDomainSign;
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }
}
