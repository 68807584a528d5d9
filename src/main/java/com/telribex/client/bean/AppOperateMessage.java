/*
 * Outgoing request envelope, serialised as JSON fields funcName and params.
 */
package com.telribex.client.bean;

public class AppOperateMessage<T> {

    private String funcName;
    private T params;

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public void setParams(T params) {
        this.params = params;
    }
}
