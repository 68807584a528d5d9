// Stand-in for the streaming engine: it does not decode, render or reach the cloud.
package com.nbc.acsdk.adapter;

import com.huawei.kp.KPClientStat;
import com.huawei.kp.KPCloudStat;
import com.nbc.acsdk.core.Slot;
import com.nbc.utils.Log;

import org.json.JSONObject;

import java.util.Arrays;

public class IPlayer {

    private static final IPlayer sPlayer = new IPlayer();
    private static int sFeature;
    private static Listener sListener;
    private final Slot mSlot = new Slot();

    public interface Listener {
        void onFailure(int state, String message);
        void onSuccess();
        void onStreamStarted();
        void onTerminated();
        void onMenuOnClick(int index);
        String getUrl();
        void onOrientationChange(int orientation);
        void onSlotsInfo(String slotsInfo);
        void onRoomInfoUpdate(String info);
        void onPermissionRequest(String info);
        void onPermissionResult(String info);
        void onProfileReceived(String info);
        void onProfileChanged(int id, boolean isHighProfile);
        void lifecycle(int state);
        void onExitConfirm(int count);
        void onUserExit();
        void onExtMessageReceived(String data);
        void onScreenshotUpdate(String screenShotUrl, String previewUrl);
        void onScreenshotAuthFailed(String info);
        void onKicked(String info);
        void onPermissionGranted(String[] permissions);
        void onPermissionDenied(String[] permissions);
        void onHttpResponse(String response);
        void onActionMessage(String action);
        void onPerfLog(int index, String log);
        void onSensorInjectEvent(String log);
        void onCloudStatistics(KPCloudStat cloudStat);
        void onClientStatistics(KPClientStat clientStat);
    }

    public static IPlayer player() {
        return sPlayer;
    }

    public static void setFeature(int feature) {
        sFeature = feature;
    }

    public static int getFeature() {
        return sFeature;
    }

    public static void setListener(Listener listener) {
        sListener = listener;
    }

    public static Listener listener() {
        return sListener;
    }

    public Slot slotInfo() {
        return mSlot;
    }

    private static void log(String name, Object... args) {
        Log.info("IPlayer", name + Arrays.deepToString(args));
    }

    public void postExtendData(JSONObject data) { log("postExtendData", data); }
    public void roomTransferAdmin(boolean enable) { log("roomTransferAdmin", enable); }
    public void roomKickOut(int[] users) { log("roomKickOut", users); }
    public void roomGrantCtrl(int[] users) { log("roomGrantCtrl", users); }
    public void sendFile(boolean push, String path, String content, String from, String type) { log("sendFile", push, path, content, from, type); }
    public void setAudioKeeping(boolean enable) { log("setAudioKeeping", enable); }
    public void setVolume(int volume) { log("setVolume", volume); }
    public void rightsAdd(String sessionId, String[] models) { log("rightsAdd", sessionId, models); }
    public void rightsCancel(String sessionId, String[] models) { log("rightsCancel", sessionId, models); }
    public void rightsAudit(String sessionId, String phone, int status, String stream) { log("rightsAudit", sessionId, phone, status, stream); }
    public void rightsApply() { log("rightsApply"); }
    public void sendExtMessage(String data, String stream) { log("sendExtMessage", data, stream); }
    public void setProfile(int id) { log("setProfile", id); }
    public void mute(boolean mute) { log("mute", mute); }
    public void switchStreamType(String type, boolean flag) { log("switchStreamType", type, flag); }
    public void useProxy(boolean use) { log("useProxy", use); }
    public void connectDevices(JSONObject screen, int profileId) { log("connectDevices", screen, profileId); }
    public void disconnectDevices() { log("disconnectDevices"); }
    public void enableClipBoard(boolean enable) { log("enableClipBoard", enable); }
}
