/*
 * Read-only app entry with package and display name, filled by Gson.
 */
package com.telribex.client.bean;

public class AppInfo {

    private String pkgName;
    private String appName;

    public String getPkgName() {
        return pkgName;
    }

    public String getAppName() {
        return appName;
    }
}
