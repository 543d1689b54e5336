/*
 * Plain record of one recharge order, filled by fastjson; isSuccess is the only method that
 * interprets a field.
 */
package com.belrevex.sdk.pay.model;

/**
 * 充值记录，由 fastjson 按充值服务器返回的字段名填充
 */
public class RechargeRecordModel {

    private String orderId;
    private String itemName;
    private int amount; // 分
    /**
     * Has a setter but no getter; callers read it through isSuccess.
     */
    private int status; // 1: 支付成功
    private String createTime;

    /**
     * Only 1 counts as success; 0, which is the default when the field is absent, and every other
     * value show as failure.
     */
    public boolean isSuccess() {
        return status == 1;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
