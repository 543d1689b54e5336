package com.belrevex.open.fastaccess.channel.util;

/**
 * HttpTask的结果回调
 */
public interface AsyncHttpResponse {

    /**
     * @param status 1：请求完成，msg为响应内容；2：连接超时；3：读取超时；4：其他错误；5：域名不合法
     * @param msg    响应内容或失败原因
     */
    void getMsg(int status, String msg);
}
