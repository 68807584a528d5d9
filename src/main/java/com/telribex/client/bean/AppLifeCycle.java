/*
 * Cloud report of an app's package and integer state, parsed by Gson.
 */
package com.telribex.client.bean;

public class AppLifeCycle {

    private String pkgName;
    private int state;

    public String getPkgName() {
        return pkgName;
    }

    public int getState() {
        return state;
    }
}
