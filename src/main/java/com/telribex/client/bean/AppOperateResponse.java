/*
 * Cloud reply envelope parsed by Gson. data takes the class registered for funcName; code and msg
 * are not checked before callbacks get it.
 */
package com.telribex.client.bean;

public class AppOperateResponse<T> {

    private String funcName;
    private int code;
    private String msg;
    private T data;

    public String getFuncName() {
        return funcName;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
