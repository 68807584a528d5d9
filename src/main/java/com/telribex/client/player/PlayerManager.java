/*
 * Holds the current play session in one static field; only this package can replace it.
 */
package com.telribex.client.player;

import com.nbc.acsdk.session.PlaySession;

public final class PlayerManager {

    private static PlaySession mSession;

    public static PlaySession getSession() {
        return mSession;
    }

    static void setSession(PlaySession session) {
        mSession = session;
    }
}
