// Stand-in for the streaming engine: it does not decode, render or reach the cloud.
package com.nbc.utils;

public final class BSLog {

    static Logger logger;

    public interface Logger {
        void log(String tag, String msg);
    }

    public static void setup(Logger logger) {
        BSLog.logger = logger;
    }
}
