package com.belrevex.open.fastaccess.channel.callback;

/**
 * 实名认证查询回调
 */
public interface RealNameAuthCallBack {

    /**
     * 已实名
     *
     * @param isAdult 是否成年
     * @param age     年龄，未知时为null
     */
    void onSuccess(Boolean isAdult, Integer age, String msg);

    /**
     * 未实名或查询失败
     */
    void onFail(String msg);

    /**
     * 渠道不支持实名查询
     */
    void notSupport();
}
