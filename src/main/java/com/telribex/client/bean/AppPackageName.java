/*
 * Params object that serialises to a single pkgName field.
 */
package com.telribex.client.bean;

public class AppPackageName {

    private String pkgName;

    public AppPackageName(String pkgName) {
        this.pkgName = pkgName;
    }
}
