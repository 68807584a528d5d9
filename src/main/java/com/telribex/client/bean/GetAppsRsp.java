/*
 * Reply data holding the app list; null when the reply has no apps field.
 */
package com.telribex.client.bean;

import java.util.List;

public class GetAppsRsp {

    private List<AppInfo> apps;

    public List<AppInfo> getApps() {
        return apps;
    }
}
