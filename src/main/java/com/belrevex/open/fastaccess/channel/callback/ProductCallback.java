/*
 * Delivers a channel's product list, or an error text when the lookup fails.
 */
package com.belrevex.open.fastaccess.channel.callback;

import java.util.List;

/**
 * 商品信息回调
 */
public interface ProductCallback {

    void onProductInfo(List<PayProduct> list);

    void onFail(String error);
}
