/*
 * Plain holder pairing a status code with the response text or failure reason; they start as 0 and
 * null.
 */
package com.belrevex.open.fastaccess.channel.util;

/**
 * HttpTask的执行结果：状态码和响应内容（或失败原因）
 */
public class HttpTaskResult {

    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
