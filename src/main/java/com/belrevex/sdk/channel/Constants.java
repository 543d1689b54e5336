package com.belrevex.sdk.channel;

/**
 * 实名认证相关的服务器取值。
 */
public class Constants {

    /**
     * 实名信息中的 adult：1 已成年，0 未成年。
     */
    public static final Integer ADULT_ALREADY = 1;
    public static final Integer ADULT_ADOLESCENT = 0;

    /**
     * 证件类型：0 大陆身份证，1 港澳台及外籍人士。
     */
    public static final Integer IDENTITY_TYPE_CHINA = 0;
    public static final Integer IDENTITY_TYPE_OVERSEA = 1;

    /**
     * /real_name/realNameAuth.hl 应答 value.authenticationType 为 1 时认证通过。
     */
    public static final Integer AUTHENTICATION_PASS = 1;
}
