// Stand-in for the streaming engine: it does not decode, render or reach the cloud.
package com.nbc.acsdk.session;

import android.os.Bundle;

import com.nbc.acsdk.AcsRuntime;
import com.nbc.acsdk.adapter.IPlayer;

public class PlaySession {

    private final Bundle mBundle;
    private boolean mPlaying;
    private int mOrientation;

    public PlaySession(Bundle bundle) {
        mBundle = bundle;
    }

    public void start() {
        play();
    }

    public void join() {
        play();
    }

    private void play() {
        if (!AcsRuntime.getInstance().isEnabled()) {
            IPlayer.listener().onFailure(-1, "runtime not enabled");
            return;
        }
        mPlaying = true;
        IPlayer.player().slotInfo().userId = mBundle.getString("userId");
        IPlayer.listener().onSuccess();
        IPlayer.listener().onStreamStarted();
    }

    public void stop() {
        mPlaying = false;
        IPlayer.listener().onTerminated();
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
        IPlayer.listener().onOrientationChange(orientation);
    }
}
