/*
 * Parsed form of the server's common reply; isSuccess reduces it to a check on code.
 */
package com.belrevex.open.fastaccess.channel;

/**
 * 服务器通用应答 {"code":0,"msg":"...","value":...}，code为0表示成功
 */
public class ReturnValue {

    private int code;
    private String msg;
    private Object value;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * code is an int that defaults to 0, so an instance whose code was never set also reports
     * success.
     */
    public boolean isSuccess() {
        return code == 0;
    }
}
