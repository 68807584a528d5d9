// Stand-in for the streaming engine: it does not decode, render or reach the cloud.
package com.nbc.acsdk.core;

public final class MediaInfo {

    /** Long side x 100 / short side, rounded: 1920 x 1080 gives 178. */
    public static int calcAspect(int width, int height) {
        return Math.round(Math.max(width, height) * 100f / Math.min(width, height));
    }
}
