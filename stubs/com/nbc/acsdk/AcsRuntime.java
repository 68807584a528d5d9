// Stand-in for the streaming engine: it does not decode, render or reach the cloud.
package com.nbc.acsdk;

import android.content.Context;
import android.content.SharedPreferences;

public final class AcsRuntime {

    private static final AcsRuntime sInstance = new AcsRuntime();
    private Context mContext;
    private boolean mEnabled;

    public static AcsRuntime getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public static SharedPreferences getPreferences() {
        return sInstance.mContext.getSharedPreferences("acsdk", Context.MODE_PRIVATE);
    }
}
