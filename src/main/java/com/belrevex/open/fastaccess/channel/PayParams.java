/*
 * Mutable bean describing one purchase request: item, price, quantity, pass-through info and
 * optional extra key-value pairs. Fields start as null or zero until they are set.
 */
package com.belrevex.open.fastaccess.channel;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付参数，金额单位为分
 */
public class PayParams {

    private String itemId;
    private String itemName;
    /**
     * A whole number of the smallest currency unit, so 6.00 is stored as 600; as an int it tops
     * out at 2147483647.
     */
    private int amount;
    private int count;
    private String callbackInfo;
    private Map<String, String> extend;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public Map<String, String> getExtend() {
        return extend;
    }

    public void setExtend(Map<String, String> extend) {
        this.extend = extend;
    }

    /**
     * Creates the extra map on first use, so callers need not call setExtend first; putting a key
     * that already exists replaces its value.
     */
    public void addExtendParam(String key, String value) {
        if (extend == null) {
            extend = new HashMap<String, String>();
        }
        extend.put(key, value);
    }
}
