/*
 * Params object holding one clazz string, written as that JSON field.
 */
package com.telribex.client.bean;

public class AppParams {

    private String clazz;

    public void setClazz(String clazz) {
        this.clazz = clazz;
    }
}
