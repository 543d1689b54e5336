/*
 * Immutable product record whose only output is the JSON text that toString returns.
 */
package com.belrevex.open.fastaccess.channel.callback;

import com.alibaba.fastjson.JSONObject;

/**
 * 渠道商品信息，toString为JSON，例如 {"productId":"p1","title":"60元宝","price":"6.00"}
 */
public class PayProduct {

    private final String productId;
    private final String title;
    private final String price;

    public PayProduct(String productId, String title, String price) {
        this.productId = productId;
        this.title = title;
        this.price = price;
    }

    @Override
    public String toString() {
        // Builds a fresh fastjson object on each call; price stays a string, so it is written as
        // "6.00" and not as a number.
        JSONObject json = new JSONObject();
        json.put("productId", productId);
        json.put("title", title);
        json.put("price", price);
        return json.toJSONString();
    }
}
