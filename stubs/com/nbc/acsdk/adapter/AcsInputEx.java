// Stand-in for the streaming engine: it does not decode, render or reach the cloud.
package com.nbc.acsdk.adapter;

import android.view.MotionEvent;

import com.nbc.utils.Log;

public final class AcsInputEx {

    public static void setDirection(Boolean horizontal) {
        Log.info("AcsInputEx", "setDirection " + horizontal);
    }

    public static void sendJoypadEvent(MotionEvent event) {
        Log.info("AcsInputEx", "sendJoypadEvent " + event.getAction());
    }

    public static void sendKeyEvent(int keyCode, int duration) {
        Log.info("AcsInputEx", "sendKeyEvent " + keyCode + " " + duration);
    }
}
