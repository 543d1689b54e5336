package com.belrevex.open.fastaccess.channel.util;

/**
 * 框架内的业务异常，带错误码（如域名不合法为"5"）
 */
public class BelrevexException extends Exception {

    private final String code;

    public BelrevexException(String message, String code) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
