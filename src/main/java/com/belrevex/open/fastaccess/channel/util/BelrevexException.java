package com.belrevex.open.fastaccess.channel.util;

/**
 * 框架内的业务异常（如域名不合法），HttpTask 捕获后报告状态5
 */
public class BelrevexException extends Exception {

    /**
     * @param code 错误码（如域名不合法为"5"）；HttpTask 按异常类型报告状态，不读取它
     */
    public BelrevexException(String message, String code) {
        super(message);
    }
}
