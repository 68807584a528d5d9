/*
 * Runs the client SDK once through a whole session inside a Robolectric activity, printing a
 * header before each stage so the console reads as a script of calls. One CallbackRecorder serves
 * as both callback interfaces. The test hosts a PlayerFragment, inits and starts a session on it,
 * sends a key and an app-list request, fakes the cloud's reply, then stops. It asserts nothing, so
 * it passes unless a call throws.
 */
package com.telribex.client.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.nbc.acsdk.adapter.IPlayer;
import com.nbc.acsdk.widget.PlayerFragment;
import com.telribex.client.api.CallbackRecorder;
import com.telribex.client.api.TelriBexClient;
import com.telribex.client.bean.GetAppsReq;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The SDK as an app calls it; run with mvn -B test -Dtest=Example. */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() {
        // Sends Robolectric's android.util.Log output to stdout, so engine log lines appear under
        // the matching step header.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerFragment fragment = new PlayerFragment();
        // commitNow attaches the fragment synchronously, so it is already in the activity when
        // start receives it.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        CallbackRecorder callbacks = new CallbackRecorder();

        step("init, version " + TelriBexClient.version());
        TelriBexClient.init(activity, callbacks.as(TelriBexClient.Callback.class));
        TelriBexClient.setAppCallback(callbacks.as(TelriBexClient.Callback.AppCallback.class));

        step("createBundle and start");
        Bundle bundle = TelriBexClient.createBundle("demo-key", "demo-secret", null);
        TelriBexClient.start(fragment, bundle);

        step("sendKeyEvent BACK");
        TelriBexClient.sendKeyEvent(KeyEvent.KEYCODE_BACK);

        step("getRunningApps");
        TelriBexClient.getRunningApps(new GetAppsReq());

        step("the cloud replies");
        // Calls the engine listener directly, as the engine would when a cloud message arrives. If
        // nothing has set a listener by this point, listener() returns null and this line throws.
        IPlayer.listener().onExtMessageReceived("{\"funcName\":\"CA_getRunningApps\",\"code\":0,"
                + "\"data\":{\"apps\":[{\"pkgName\":\"com.demo.game\",\"appName\":\"Demo Game\"}]}}");

        step("stop");
        TelriBexClient.stop();
    }

    /**
     * Prints straight to stdout, so headers interleave in order with the log lines.
     */
    private static void step(String name) {
        System.out.println("== " + name);
    }
}
