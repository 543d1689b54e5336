/*
 * Builds an HttpURLConnection without connecting it; the caller writes any body and reads the
 * reply.
 */
package com.belrevex.open.fastaccess.channel.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpUtil {

    /**
     * 创建http连接，请求体按表单格式(k=v&k2=v2)发送
     *
     * @param doOutput 是否写入请求体
     * @param headers  请求头
     */
    public static HttpURLConnection createHttpConn(String url, String method, int readTimeout, int connectTimeout,
                                                   boolean doOutput, Map<String, String> headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        // Both timeouts are in milliseconds, and 0 means wait without limit.
        conn.setReadTimeout(readTimeout);
        conn.setConnectTimeout(connectTimeout);
        conn.setDoInput(true);
        conn.setDoOutput(doOutput);
        conn.setUseCaches(false);
        // The form Content-Type is set only when a body is sent, and before the caller's headers,
        // so a caller header named Content-Type replaces it.
        if (doOutput) {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        }
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return conn;
    }
}
