package com.belrevex.sdk.callback;

/**
 * 实名信息查询与实名认证的结果回调。
 */
public interface RealNameCallBack {

    /**
     * @param authenticated    是否已实名
     * @param adult            是否成年
     * @param identityCardType 证件类型，见 Constants.IDENTITY_TYPE_*
     * @param age              年龄，服务器没有给出时为 null
     * @param idCard           证件号
     * @param name             姓名
     */
    void onSuccess(boolean authenticated, boolean adult, int identityCardType, Integer age, String idCard, String name);

    /**
     * @param error 失败原因；"return_login" 表示回到登录界面
     */
    void onFail(String error);
}
