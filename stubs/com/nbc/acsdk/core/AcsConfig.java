// Stand-in for the streaming engine: it does not decode, render or reach the cloud.
package com.nbc.acsdk.core;

public final class AcsConfig {

    public static boolean useTextureView;
    public static boolean forceTextureView;

    public static String getVersion() {
        return "stand-in-1.0";
    }
}
