/*
 * Routes calls from the public client API to the streaming engine and fans engine events back out
 * to registered callbacks. A static initializer registers a reply parser per cloud function name
 * and installs one Events listener. Each engine event then loops over the player callbacks, while
 * ext messages whose funcName has a registered parser are decoded with Gson and sent only to the
 * app callbacks. Starting or joining builds a new PlaySession, stores it in PlayerManager and
 * binds the fragment whose activity is handed to some callbacks. All state is static, so it is
 * shared by every caller in the process.
 */
package com.telribex.client.player;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.kp.KPClientStat;
import com.huawei.kp.KPCloudStat;
import com.nbc.acsdk.adapter.AcsInputEx;
import com.nbc.acsdk.adapter.IPlayer;
import com.nbc.acsdk.core.AcsConfig;
import com.nbc.acsdk.session.PlaySession;
import com.nbc.acsdk.widget.PlayerFragment;
import com.telribex.client.api.TelriBexClient.Callback;
import com.telribex.client.api.TelriBexClient.Callback.AppCallback;
import com.telribex.client.bean.AppInfo;
import com.telribex.client.bean.AppLifeCycle;
import com.telribex.client.bean.AppOperateResponse;
import com.telribex.client.bean.DiskUsageInfo;
import com.telribex.client.bean.GetAppsRsp;

import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public final class TelriBexClientInternal {

    /**
     * Copy-on-write lists let each() iterate a snapshot, so a callback that registers or
     * unregisters during dispatch neither throws nor changes the current round.
     */
    private static final List<Callback> mCallbacks = new CopyOnWriteArrayList<>();
    private static final List<AppCallback> mAppCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Keys are enabled by default and only a code listed here is dropped; repeated disables leave
     * one entry.
     */
    private static final Set<Integer> mDisabledKeys = new HashSet<>();
    /**
     * Maps a cloud funcName to the parser for its reply; filled once in the static block and only
     * read afterwards.
     */
    private static final Map<String, Consumer<String>> mReplies = new HashMap<>();
    /**
     * Source of the Activity passed to menu, lifecycle and ext message callbacks; replaced by each
     * bind, start or join.
     */
    private static PlayerFragment mFragment;

    static {
        // Runs on first use of this class, so the engine listener exists only after some member
        // here has been touched. Each entry pairs a funcName with the type of its data field and
        // the AppCallback method that receives it.
        reply("CA_getRunningApps", GetAppsRsp.class, AppCallback::onGetRunningApps);
        reply("CA_startApp", String.class, AppCallback::onStartApp);
        reply("CA_closeApp", String.class, AppCallback::onCloseApp);
        reply("CA_restartApp", String.class, AppCallback::onRestartApp);
        reply("CA_uninstallApp", String.class, AppCallback::onUninstallApp);
        reply("CA_loadApp", String.class, AppCallback::onLoadApp);
        reply("CA_getInstalledApps", GetAppsRsp.class, AppCallback::onGetInstalledApps);
        reply("CA_getDiskUsage", DiskUsageInfo.class, AppCallback::onGetDiskUsage);
        reply("CA_apkInstallState", AppInfo.class, AppCallback::onAPKInstallState);
        reply("CA_appLifeCycle", AppLifeCycle.class, AppCallback::onAppLifeCycle);
        // Installed after the parsers, so the routing table is complete before any event can
        // arrive.
        IPlayer.setListener(new Events());
    }

    private static <T> void reply(String funcName, Class<T> dataType, BiConsumer<AppCallback, AppOperateResponse<T>> method) {
        // TypeToken builds AppOperateResponse<dataType> at run time; without it Gson would fill
        // data with maps instead of, say, a DiskUsageInfo.
        Type type = TypeToken.getParameterized(AppOperateResponse.class, dataType).getType();
        mReplies.put(funcName, data -> {
            // Each message is parsed once and the same object is handed to every app callback, so
            // a callback that changes it changes what later callbacks see. For example,
            // {"funcName":"CA_getDiskUsage","data":{"total":100,"used":40}} yields a DiskUsageInfo
            // with used 40.
            AppOperateResponse<T> response = new Gson().fromJson(data, type);
            for (AppCallback callback : mAppCallbacks) {
                method.accept(callback, response);
            }
        });
    }

    public static void addCallback(Callback callback) {
        // The check relies on equals, so adding the same callback twice still delivers each event
        // once.
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public static void removeCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    public static void addAppCallback(AppCallback callback) {
        if (!mAppCallbacks.contains(callback)) {
            mAppCallbacks.add(callback);
        }
    }

    public static void removeAppCallback(AppCallback callback) {
        mAppCallbacks.remove(callback);
    }

    /**
     * Creates a new Handler on every call; work posted through it runs on the main thread.
     */
    public static Handler getHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public static void bindFragment(PlayerFragment fragment) {
        mFragment = fragment;
    }

    private static Activity activity() {
        // Null when no fragment is bound or the fragment is not attached, so callbacks must accept
        // a null Activity.
        return mFragment == null ? null : mFragment.getActivity();
    }

    public static Bundle createBundle(String accessKeyId, String accessKeySecret, JSONObject more) {
        Bundle bundle = new Bundle();
        bundle.putString("accessKeyId", accessKeyId);
        bundle.putString("accessKeySecret", accessKeySecret);
        // Null extras give a bundle with just the two key fields.
        if (more != null) {
            for (Iterator<String> keys = more.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString turns every value into text, so a JSON number 3 is stored as "3". Keys
                // in more are put last and can overwrite the two access key fields.
                bundle.putString(key, more.optString(key));
            }
        }
        return bundle;
    }

    public static void start(PlayerFragment fragment, Bundle bundle) {
        // start and joinCloudApp share the same setup and differ only in calling start() or join()
        // on the new session.
        newSession(fragment, bundle).start();
    }

    public static void joinCloudApp(PlayerFragment fragment, Bundle bundle) {
        newSession(fragment, bundle).join();
    }

    private static PlaySession newSession(PlayerFragment fragment, Bundle bundle) {
        // The fragment is bound and the session published before start or join runs, so callbacks
        // fired during that call find both.
        bindFragment(fragment);
        PlaySession session = new PlaySession(bundle);
        PlayerManager.setSession(session);
        return session;
    }

    public static void sendExtMessage(String data, String stream) {
        // stream is passed through as given and may be null.
        IPlayer.player().sendExtMessage(data, stream);
    }

    public static void enableKeyEvent(int keyCode, boolean enable) {
        // Enabling removes the code from the disabled set; disabling adds it as a boxed key.
        if (enable) {
            mDisabledKeys.remove(keyCode);
        } else {
            mDisabledKeys.add(keyCode);
        }
    }

    public static boolean isKeyEventEnabled(int keyCode) {
        return !mDisabledKeys.contains(keyCode);
    }

    public static void sendKeyEvent(int keyCode) {
        // Goes through the timed path with duration 0, so the same enable check applies.
        sendTimedKeyEvent(keyCode, 0);
    }

    public static void sendTimedKeyEvent(int keyCode, int duration) {
        // A disabled key is dropped silently: nothing is queued and the caller gets no signal.
        if (isKeyEventEnabled(keyCode)) {
            AcsInputEx.sendKeyEvent(keyCode, duration);
        }
    }

    public static boolean setProfile(int id) {
        PlaySession session = PlayerManager.getSession();
        // Returns false without touching the engine when there is no session or it is not playing;
        // true only means the request was passed on.
        if (session == null || !session.isPlaying()) {
            return false;
        }
        IPlayer.player().setProfile(id);
        return true;
    }

    public static void mute(boolean mute) {
        IPlayer.player().mute(mute);
    }

    public static void switchStreamType(String type, boolean flag) {
        IPlayer.player().switchStreamType(type, flag);
    }

    public static void useProxy(boolean use) {
        IPlayer.player().useProxy(use);
    }

    public static void connectDevices(JSONObject screen, int profileId) {
        IPlayer.player().connectDevices(screen, profileId);
    }

    public static void disconnectDevices() {
        IPlayer.player().disconnectDevices();
    }

    public static void rightsApply() {
        IPlayer.player().rightsApply();
    }

    public static void enableClipBoard(boolean enable) {
        IPlayer.player().enableClipBoard(enable);
    }

    public static void forceTextureView(boolean force) {
        // Sets a process-wide engine flag, not anything on the current session.
        AcsConfig.forceTextureView = force;
    }

    private static void each(Consumer<Callback> event) {
        // Delivers in registration order; a callback that throws stops delivery to those after it.
        for (Callback callback : mCallbacks) {
            event.accept(callback);
        }
    }

    private static void onExtMessage(String data) {
        // Stays empty when the text is not JSON or has no funcName, and no parser is registered
        // under that value.
        String funcName = "";
        try {
            funcName = new JSONObject(data).optString("funcName");
        } catch (Exception e) {
            // not JSON: a plain message for the app
        }
        // Registered names go only to app callbacks. Any other message, such as
        // {"funcName":"score"} or plain text, reaches every player callback with the current
        // activity.
        Consumer<String> reply = mReplies.get(funcName);
        if (reply == null) {
            each(c -> c.onExtMessageReceived(activity(), data));
        } else {
            reply.accept(data);
        }
    }

    /**
     * Engine listener that forwards each event unchanged to every player callback, adding the
     * current activity for menu clicks and lifecycle changes.
     */
    private static final class Events implements IPlayer.Listener {
        @Override public void onFailure(int state, String message) { each(c -> c.onFailure(state, message)); }
        @Override public void onSuccess() { each(Callback::onSuccess); }
        @Override public void onStreamStarted() { each(Callback::onStreamStarted); }
        @Override public void onTerminated() { each(Callback::onTerminated); }
        @Override public void onMenuOnClick(int index) { each(c -> c.onMenuOnClick(activity(), index)); }
        @Override public void onOrientationChange(int orientation) { each(c -> c.onOrientationChange(orientation)); }
        @Override public void onSlotsInfo(String slotsInfo) { each(c -> c.onSlotsInfo(slotsInfo)); }
        @Override public void onRoomInfoUpdate(String info) { each(c -> c.onRoomInfoUpdate(info)); }
        @Override public void onPermissionRequest(String info) { each(c -> c.onPermissionRequest(info)); }
        @Override public void onPermissionResult(String info) { each(c -> c.onPermissionResult(info)); }
        @Override public void onProfileReceived(String info) { each(c -> c.onProfileReceived(info)); }
        @Override public void onProfileChanged(int id, boolean high) { each(c -> c.onProfileChanged(id, high)); }
        @Override public void lifecycle(int state) { each(c -> c.lifecycle(activity(), state)); }
        @Override public void onExitConfirm(int count) { each(c -> c.onExitConfirm(count)); }
        @Override public void onUserExit() { each(Callback::onUserExit); }
        @Override public void onExtMessageReceived(String data) { onExtMessage(data); }
        @Override public void onScreenshotUpdate(String url, String previewUrl) { each(c -> c.onScreenshotUpdate(url, previewUrl)); }
        @Override public void onScreenshotAuthFailed(String info) { each(c -> c.onScreenshotAuthFailed(info)); }
        @Override public void onKicked(String info) { each(c -> c.onKicked(info)); }
        @Override public void onPermissionGranted(String[] permissions) { each(c -> c.onPermissionGranted(permissions)); }
        @Override public void onPermissionDenied(String[] permissions) { each(c -> c.onPermissionDenied(permissions)); }
        @Override public void onHttpResponse(String response) { each(c -> c.onHttpResponse(response)); }
        @Override public void onActionMessage(String action) { each(c -> c.onActionMessage(action)); }
        @Override public void onPerfLog(int index, String log) { each(c -> c.onPerfLog(index, log)); }
        @Override public void onSensorInjectEvent(String log) { each(c -> c.onSensorInjectEvent(log)); }
        @Override public void onCloudStatistics(KPCloudStat stat) { each(c -> c.onCloudStatistics(stat)); }
        @Override public void onClientStatistics(KPClientStat stat) { each(c -> c.onClientStatistics(stat)); }

        @Override
        public String getUrl() {
            // Asks callbacks in registration order and returns the first non-null URL; null when
            // none supplies one.
            for (Callback callback : mCallbacks) {
                String url = callback.getUrl();
                if (url != null) {
                    return url;
                }
            }
            return null;
        }
    }
}
