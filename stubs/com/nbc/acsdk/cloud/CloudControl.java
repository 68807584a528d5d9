// Stand-in for the streaming engine: it does not decode, render or reach the cloud.
package com.nbc.acsdk.cloud;

import com.nbc.utils.Log;

public final class CloudControl {

    public static void reboot() {
        Log.info("CloudControl", "reboot");
    }

    public static void setScreenAspect(int aspect) {
        Log.info("CloudControl", "setScreenAspect " + aspect);
    }
}
