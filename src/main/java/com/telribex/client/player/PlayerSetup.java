/*
 * Initialises the runtime with the application context, not the passed one, and sets the global
 * texture-view flag.
 */
package com.telribex.client.player;

import android.content.Context;

import com.nbc.acsdk.AcsRuntime;
import com.nbc.acsdk.core.AcsConfig;

public final class PlayerSetup {

    public static void init(Context context, boolean useTextureView) {
        AcsRuntime.getInstance().init(context.getApplicationContext());
        AcsConfig.useTextureView = useTextureView;
    }
}
