package com.belrevex.sdk.floatwindow;

/**
 * 浮标红点的来源
 */
public enum RedDotType {
    /**
     * 客服消息
     */
    CustomerService
}
