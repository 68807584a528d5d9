/*
 * Returns a device id kept in the runtime's shared preferences. It stores a random UUID on first
 * call, so later calls return the same id.
 */
package com.telribex.client.utils;

import android.content.SharedPreferences;

import com.nbc.acsdk.AcsRuntime;

import java.util.UUID;

public final class DeviceUtils {

    public static String getDeviceId() {
        SharedPreferences preferences = AcsRuntime.getPreferences();
        String deviceId = preferences.getString("deviceId", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString("deviceId", deviceId).commit();
        }
        return deviceId;
    }
}
