// Stand-in for the streaming engine: it does not decode, render or reach the cloud.
package com.nbc.utils;

public final class Log {

    public static void info(String tag, String msg) {
        android.util.Log.i(tag, msg);
        if (BSLog.logger != null) {
            BSLog.logger.log(tag, msg);
        }
    }
}
