// Stand-in for the streaming engine: it does not decode, render or reach the cloud.
package com.nbc.acsdk.location;

import com.nbc.utils.Log;

public final class LocationConfig {

    public static void init(boolean gpsRequired, boolean networkRequired) {
        Log.info("LocationConfig", "init " + gpsRequired + " " + networkRequired);
    }
}
