/*
 * Static entry point for a cloud app streaming client. It covers one-time setup, starting, joining
 * and reconnecting a session, forwarding key and joystick input, writing player settings to the
 * AcsRuntime preferences, and sending app-management requests to the cloud side. Nearly every
 * method hands off to TelriBexClientInternal, IPlayer.player(), AcsInputEx, CloudControl or
 * PlayerManager. The class shares three static fields: mInitOnce guards setup, while mBundle and
 * mFragment keep the last start arguments so reconnect can replay them. init should run first, and
 * stop, isPlaying and getPlayerOrientation need a session opened by start or joinCloudApp.
 */
package com.telribex.client.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.cloudapp.client.api.CloudAppEnv;
import com.telribex.client.bean.AppInfo;
import com.telribex.client.bean.AppLifeCycle;
import com.telribex.client.bean.AppOperateMessage;
import com.telribex.client.bean.AppOperateResponse;
import com.telribex.client.bean.AppPackageName;
import com.telribex.client.bean.AppParams;
import com.telribex.client.bean.DiskUsageInfo;
import com.telribex.client.bean.GetAppsReq;
import com.telribex.client.bean.GetAppsRsp;
import com.telribex.client.player.PlayerManager;
import com.telribex.client.player.TelriBexClientInternal;
import com.telribex.client.player.PlayerSetup;
import com.telribex.client.utils.DeviceUtils;
import com.google.gson.Gson;
import com.huawei.kp.KPClientStat;
import com.huawei.kp.KPCloudStat;
import com.nbc.acsdk.AcsRuntime;
import com.nbc.acsdk.adapter.AcsInputEx;
import com.nbc.acsdk.adapter.IPlayer;
import com.nbc.acsdk.cloud.CloudControl;
import com.nbc.acsdk.core.AcsConfig;
import com.nbc.acsdk.core.MediaInfo;
import com.nbc.acsdk.core.Slot;
import com.nbc.acsdk.location.LocationConfig;
import com.nbc.acsdk.widget.PlayerFragment;
import com.nbc.utils.BSLog;
import com.nbc.utils.Log;

import java.lang.reflect.Field;
import java.util.Map;

import app.log.FileLogger;

import org.json.JSONObject;

/**
 * Cannot be instantiated because the constructor is private, so every member is static and its
 * state is shared across the process.
 */
public final class TelriBexClient {

    /**
     * Set on the first init call and never reset in this class. Later init calls skip setup
     * entirely and only register their callback, so the context, useTextureView and cloudAppEnv
     * they pass have no effect.
     */
    private static boolean mInitOnce = false;
    /**
     * The Bundle from the last start or setBundle call. reconnect reads it twice, once when
     * posting and again when the delayed task runs; null means there is nothing to reconnect.
     */
    private static Bundle mBundle;
    /**
     * The fragment from the last start call. setBundle leaves it unchanged, and only clearBundle
     * resets it to null.
     */
    private static PlayerFragment mFragment;

    private TelriBexClient() {
    }

    public static synchronized void init(Context context, Callback callback, boolean useTextureView) {
        // Delegates with CloudAppEnv.PRO_CLUSTER as the environment.
        init(context, callback, useTextureView, CloudAppEnv.PRO_CLUSTER);
    }

    /**
     * @param cloudAppEnv 请求类型
     */
    public static synchronized void init(Context context, Callback callback, boolean useTextureView, CloudAppEnv cloudAppEnv) {
        // The method is synchronized on the class, so two threads calling init at the same time
        // cannot both pass this check and run setup twice.
        if (!mInitOnce) {
            mInitOnce = true;
            PlayerSetup.init(context, useTextureView);
            BSLog.setup(new FileLogger());
            // Stores the default idle timeout of 8 minutes, which setAppBackgroundTimeout converts
            // to 480000 ms.
            setAppBackgroundTimeout(8);
            // Runs after PlayerSetup.init, so texture view ends up forced on whatever
            // useTextureView was passed.
            playerForceTextureView(true);

            AcsRuntime.getInstance().setEnabled(true);
        }
        // Runs on every call, repeats included. Calling init again with another callback therefore
        // adds that callback without repeating setup.
        TelriBexClientInternal.addCallback(callback);
    }

    public static void setLogFolder(String folder) {
        FileLogger.setLogDir(folder);
    }

    public static void init(Context context, Callback callback) {
        // Not synchronized itself, but every path ends in the synchronized four-argument init.
        init(context, callback, false);
    }

    public static void setLogFilter(boolean enable) {
        FileLogger.setLogEnabled(enable);
    }

    /**
     * 是否必须要使用定位功能
     *
     * @param gpsRequired 是否必须要求 GPS
     * @param networkRequired 是否必须要求 定位
     *
     */
    public static void initLocationConfig(boolean gpsRequired, boolean networkRequired) {
        // Stores the GPS and network location requirements through LocationConfig.
        LocationConfig.init(gpsRequired, networkRequired);
    }


    /**
     * The arguments are saved before the session starts so that reconnect can start again with the
     * same values. The result is always true; start failures are not reported through this return
     * value.
     */
    public static synchronized boolean start(PlayerFragment fragment, Bundle bundle) {
        mBundle = bundle;
        mFragment = fragment;
        TelriBexClientInternal.start(fragment, bundle);
        return true;
    }

    /**
     * After this call, reconnect does nothing until start or setBundle supplies a new bundle.
     */
    public static void clearBundle() {
        mBundle = null;
        mFragment = null;
    }

    /**
     * Replaces only the bundle. A later reconnect pairs it with whatever fragment is stored, which
     * is null after clearBundle.
     */
    public static void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    /**
     * Always returns true, even when mBundle is null and nothing is scheduled.
     */
    public static synchronized boolean reconnect() {
        Log.info("TelriBexClient", "------------- reconnect() -------------");
        if (mBundle != null) {
            // The task reads mBundle and mFragment when it runs, 500 ms later, not when it is
            // posted. A setBundle call in that window changes what gets started, and a
            // clearBundle call cancels it.
            TelriBexClientInternal.getHandler().postDelayed(() -> {
                Log.info("TelriBexClient", " reconnect() -> TelriBexClientInternal.start");
                // Checked again because clearBundle may have run during the 500 ms delay.
                if (mBundle != null) {
                    TelriBexClientInternal.start(mFragment, mBundle);
                }
            }, 500L);
        }
        return true;
    }

    public static synchronized boolean joinCloudApp(PlayerFragment fragment, Bundle bundle) {
        // Unlike start, this does not store the bundle or fragment, so reconnect does not replay a
        // joined session.
        TelriBexClientInternal.joinCloudApp(fragment, bundle);
        return true;
    }

    public static void setPlayerCallback(Callback callback) {
        TelriBexClientInternal.addCallback(callback);
    }

    public static void setAppCallback(Callback.AppCallback callback) {
        TelriBexClientInternal.addAppCallback(callback);
    }

    public static void setUnPlayerCallback(Callback callback) {
        TelriBexClientInternal.removeCallback(callback);
    }

    public static void setUnAppCallback(Callback.AppCallback callback) {
        TelriBexClientInternal.removeAppCallback(callback);
    }

    /**
     * UI层少数回调接口通过引用回调
     *
     * @param fragment PlayerFragment
     */
    @SuppressWarnings("unused")
    public static void bindFragment(PlayerFragment fragment) {
        TelriBexClientInternal.bindFragment(fragment);
    }

    public static String version() {
        // A fixed client version string and the AcsConfig version, joined by a comma.
        return "1.4.1-kp.hmtp_2025081210," + AcsConfig.getVersion();
    }

    /**
     * Needs a session, from start or joinCloudApp, to exist.
     */
    public static synchronized void stop() {
        // Acts on the session held by PlayerManager. The stored bundle and fragment stay, so
        // reconnect can still restart it afterwards.
        PlayerManager.getSession().stop();
    }


    public static int getPlayerOrientation() {
        int actual = PlayerManager.getSession().getOrientation();
        // Only 1 passes through; every other session value, such as 2, is reported as 0.
        return actual == 1 ? 1 : 0;
    }

    @SuppressWarnings("unused")
    public static boolean setProfile(int id) {
        return TelriBexClientInternal.setProfile(id);
    }

    public static void mute(boolean mute) {
        TelriBexClientInternal.mute(mute);
    }

    public static void setVolume(int volume) {
        // Goes straight to the current player, unlike mute, which goes through
        // TelriBexClientInternal.
        IPlayer.player().setVolume(volume);
    }

    public static void sendKeyEvent(int keyCode) {
        TelriBexClientInternal.sendKeyEvent(keyCode);
    }

    public static void sendKeyEvent(int keyCode, int duration) {
        // The duration goes to sendTimedKeyEvent unchanged; the single-argument overload above
        // uses sendKeyEvent instead.
        TelriBexClientInternal.sendTimedKeyEvent(keyCode, duration);
    }

    public static void setDirection(Boolean isPlayerHorizontal) {
        AcsInputEx.setDirection(isPlayerHorizontal);
    }

    public static void sendJoypadEvent(MotionEvent event) {
        // Only joystick ACTION_MOVE events are forwarded. Button presses and events from other
        // sources are dropped silently.
        if (event.isFromSource(InputDevice.SOURCE_JOYSTICK) && event.getAction() == MotionEvent.ACTION_MOVE) {
            AcsInputEx.sendJoypadEvent(event);
        }
    }

    public static void enableKeyEvent(int keyCode, boolean enable) {
        TelriBexClientInternal.enableKeyEvent(keyCode, enable);
    }

    public static boolean isKeyEventEnable(int keyCode) {
        return TelriBexClientInternal.isKeyEventEnabled(keyCode);
    }

    public static String getUserInfo() {
        JSONObject info = new JSONObject();
        Slot slot = IPlayer.player().slotInfo();
        try {
            // getFields returns the public fields of Slot, inherited and static ones included.
            // putOpt skips any field whose value is null.
            for (Field field : Slot.class.getFields()) {
                info.putOpt(field.getName(), field.get(slot));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info.toString();
    }

    public static void setAppBackgroundTimeout(int minute) {
        // Converts minutes to milliseconds, for example 8 × 60 × 1000 = 480000. The int product
        // overflows from 35792 minutes upward. commit writes synchronously.
        AcsRuntime.getPreferences().edit().putInt("appIdleTimeout", minute * 60 * 1000).commit();
    }

    public static boolean isPlaying() {
        // Has the same session requirement as stop.
        return PlayerManager.getSession().isPlaying();
    }

    public static void startPkg(String pkg) {
        try {
            JSONObject extData = new JSONObject();
            extData.put("action", "_cp_startGame");
            // For a null or empty pkg, the "pkg" key is left out and the message carries only the
            // action.
            if (!TextUtils.isEmpty(pkg)){
                extData.put("pkg", pkg);
            }
            IPlayer.player().postExtendData(extData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void reboot() {
        CloudControl.reboot();
    }

    /**
     * 构造Bundle对象，仅提供more=null场景
     *
     * @param accessKeyId accessKeyId
     * @param more        扩展参数
     * @return Bundle对象
     */
    public static Bundle createBundle(String accessKeyId, JSONObject more) {
        // Calls the three-argument form with an empty accessKeySecret.
        return TelriBexClientInternal.createBundle(accessKeyId, "", more);
    }

    public static Bundle createBundle(String accessKeyId, String accessKeySecret, JSONObject more) {
        return TelriBexClientInternal.createBundle(accessKeyId, accessKeySecret, more);
    }

    public static Bundle createBundle(String userId, Map<String, String> params) {
        // userId is written first, so an entry named "userId" in params overwrites it. A null
        // params map throws when keySet is called.
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        for (String key : params.keySet()) {
            bundle.putString(key, params.get(key));
        }
        return bundle;
    }

    public static void sendExtMessageToCloud(String data){
        // A null stream is passed, the same as every app-management request below.
        TelriBexClientInternal.sendExtMessage(data, null);
    }

    public static void sendExtMessageToCloud(String data, String stream){
        TelriBexClientInternal.sendExtMessage(data,stream);
    }

    public static String getDeviceId() {
        return DeviceUtils.getDeviceId();
    }

    public static void adminRelay(boolean enable){
        IPlayer.player().roomTransferAdmin(enable);
    }

    public static void useProxy(boolean use) {
        TelriBexClientInternal.useProxy(use);
    }

    public static void connectDevices(JSONObject screen, int profileId) {
        TelriBexClientInternal.connectDevices(screen, profileId);
    }

    public static void disconnectDevices(){
        TelriBexClientInternal.disconnectDevices();
    }

    public static void rightsAdd(String sessionId, String... models){
        // The varargs models are passed to the player as an array.
        IPlayer.player().rightsAdd(sessionId, models);
    }

    public static void rightsCancel(String sessionId, String... models){
        IPlayer.player().rightsCancel(sessionId, models);
    }

    public static void rightsApply(String sessionId, String url, String reason){
        TelriBexClientInternal.rightsApply();
    }

    public static void rightsAudit(String sessionId, String phone, int status, String stream){
        IPlayer.player().rightsAudit(sessionId, phone, status, stream);
    }

    public static void kickUsers(int... users){
        IPlayer.player().roomKickOut(users);
    }

    public static void grantCtrl(int... users){
        IPlayer.player().roomGrantCtrl(users);
    }

    public static void setWaterMark(String text,String color,int textSize){
        // A null text or color is stored as an empty string, so the key is written on every call.
        if(text ==null){
            AcsRuntime.getPreferences().edit().putString("WaterMark", "").commit();
        }else{
            AcsRuntime.getPreferences().edit().putString("WaterMark", text).commit();
        }

        if(color==null){
            AcsRuntime.getPreferences().edit().putString("WaterMarkClr", "").commit();
        }else{
            AcsRuntime.getPreferences().edit().putString("WaterMarkClr", color).commit();
        }

        // Each value is committed in its own edit, so a reader running in between can see the new
        // text alongside the old color or size.
        AcsRuntime.getPreferences().edit().putInt("WaterMarkTextSize",textSize).commit();
    }

    public static void playerForceTextureView(boolean forceTextureView){
        TelriBexClientInternal.forceTextureView(forceTextureView);
    }
    public static void enableScreenShotTls(boolean enableScreenshotTls){
        AcsRuntime.getPreferences().edit().putBoolean("screenShotTls",enableScreenshotTls).commit();
    }
    public static boolean isEnableScreenShotTls(){
        // Returns false when the key has never been written.
        return AcsRuntime.getPreferences().getBoolean("screenShotTls",false);
    }

    /**
     * 设置云机显示比例，云机可以调整不同比例下的用户体验
     *
     * @param aspect
     */
    public static void setCloudScreenAspect(TelriBexAspect aspect) {
        // Takes the aspect value from TelriBexAspect rather than computing it from a resolution,
        // as the overload below does.
        int showAspect = aspect.getAspect();
        Log.info("TelriBexClientInternal", "setCloudScreenAspect == " + showAspect);
        CloudControl.setScreenAspect(showAspect);
    }

    /**
     * 设置云机显示比例，云机可以调整不同比例下的用户体验
     *
     * @param screenWidth  设备分辨率的宽
     * @param screenHeight 设备分辨率的高
     */
    public static void setCloudScreenAspect(int screenWidth, int screenHeight) {
        // MediaInfo.calcAspect turns the width and height into the value passed to
        // CloudControl.setScreenAspect, and the log line records all three numbers.
        int showAspect = MediaInfo.calcAspect(screenWidth, screenHeight);
        Log.info("TelriBexClientInternal", String.format("setCloudScreenAspect  screenWidth is %s , screenHeight is %s , aspect is %s ", screenWidth, screenHeight, showAspect));
        CloudControl.setScreenAspect(showAspect);
    }

    /**
     * 设置云机渲染方式
     *
     * @param type
     */
    public static void setPlayerType(int type) {
        // Stores the player feature that sendFile reads back with IPlayer.getFeature.
        IPlayer.setFeature(type);
    }

    public static void sendFile(boolean push, String path, String content, String from, String type) {
        // feature 2 is the HMTP player
        boolean isHMTP = (IPlayer.getFeature()==2);
        Log.info("TelriBexClientInternal", "[sendFile]= isHMTP=" + isHMTP);
        // With any other feature, the call returns without sending and without an error or
        // callback.
        if (!isHMTP) {
            return;
        }
        IPlayer.player().sendFile(push, path, content, from, type);
    }


    public static void enableAudioKeeping(boolean enable) {
        Log.info("TelriBexClientInternal", "enableAudioKeeping==" + enable);
        // Applies to the current player instance through IPlayer.player().
        IPlayer.player().setAudioKeeping(enable);
    }

    /**
     * 设置是否支持剪切板
     *
     * @param enable
     */
    public static void enableClipBoard(boolean enable) {
        TelriBexClientInternal.enableClipBoard(enable);
    }


    /**
     * 云游戏码流切换
     *
     * @param type 码流类型
     */
    public static void switchStreamType(String type) {
        // Always passes true as the second argument to switchStreamType.
        TelriBexClientInternal.switchStreamType(type, true);
    }


    /**
     * 获取云侧运行的App信息列表
     *
     * @param params 所需的入参，GetAppsReq 具对象，会自动转换成 json
     */
    public static void getRunningApps(GetAppsReq params) {
        // Every app-management request below follows one pattern: a function name, optional
        // params, Gson serialization to JSON, and sending as an ext message with a null stream.
        // The AppCallback interface declares one handler for each request kind.
        AppOperateMessage<GetAppsReq> operatingAppMsg = new AppOperateMessage<>();
        operatingAppMsg.setFuncName("CA_getRunningApps");
        operatingAppMsg.setParams(params);
        TelriBexClientInternal.sendExtMessage(new Gson().toJson(operatingAppMsg), null);
    }

    /**
     * 启动云侧的包名
     *
     * @param pkgName 包名
     */
    public static void startApp(String pkgName) {
        AppOperateMessage<AppParams> operatingAppMsg = new AppOperateMessage<>();
        operatingAppMsg.setFuncName("CA_startApp");
        AppParams appParams = new AppParams();
        // The package name goes into the clazz field of AppParams, while the requests below wrap
        // it in AppPackageName.
        appParams.setClazz(pkgName);
        operatingAppMsg.setParams(appParams);
        TelriBexClientInternal.sendExtMessage(new Gson().toJson(operatingAppMsg), null);
    }


    /**
     * 关闭 App
     *
     * @param pkgName 需要关闭的 包名
     */
    public static void closeApp(String pkgName) {
        AppOperateMessage<AppPackageName> operatingAppMsg = new AppOperateMessage<>();
        operatingAppMsg.setFuncName("CA_closeApp");
        // closeApp, restartApp, uninstallApp and loadApp differ only in the function name they
        // set.
        operatingAppMsg.setParams(new AppPackageName(pkgName));
        TelriBexClientInternal.sendExtMessage(new Gson().toJson(operatingAppMsg), null);
    }

    /**
     * 重启 App
     *
     * @param pkgName 需要重启的 App 包名
     */
    public static void restartApp(String pkgName) {
        AppOperateMessage<AppPackageName> operatingAppMsg = new AppOperateMessage<>();
        operatingAppMsg.setFuncName("CA_restartApp");
        operatingAppMsg.setParams(new AppPackageName(pkgName));
        TelriBexClientInternal.sendExtMessage(new Gson().toJson(operatingAppMsg), null);
    }


    /**
     * 卸载 App
     *
     * @param pkgName 需要卸载的 App 包名
     */
    public static void uninstallApp(String pkgName) {
        AppOperateMessage<AppPackageName> operatingAppMsg = new AppOperateMessage<>();
        operatingAppMsg.setFuncName("CA_uninstallApp");
        operatingAppMsg.setParams(new AppPackageName(pkgName));
        TelriBexClientInternal.sendExtMessage(new Gson().toJson(operatingAppMsg), null);
    }


    /**
     * 加载 App
     *
     * @param pkgName 需要加载 App 包名
     */
    public static void loadApp(String pkgName) {
        AppOperateMessage<AppPackageName> operatingAppMsg = new AppOperateMessage<>();
        operatingAppMsg.setFuncName("CA_loadApp");
        operatingAppMsg.setParams(new AppPackageName(pkgName));
        TelriBexClientInternal.sendExtMessage(new Gson().toJson(operatingAppMsg), null);
    }


    /**
     * 获取已安装的 App
     *
     * @param appsReq 获取 App 需要的请求参数，需要的参数会在 AppsReq 生成的对象
     */
    public static void getInstalledApps(GetAppsReq appsReq) {
        AppOperateMessage<GetAppsReq> operatingAppMsg = new AppOperateMessage<>();
        operatingAppMsg.setFuncName("CA_getInstalledApps");
        // Uses the same GetAppsReq type as getRunningApps; only the function name differs.
        operatingAppMsg.setParams(appsReq);
        TelriBexClientInternal.sendExtMessage(new Gson().toJson(operatingAppMsg), null);
    }


    /**
     * 获取磁盘状态信息
     */
    public static void getDiskUsage() {
        // A raw type with no params set. With default Gson settings, null fields are left out, so
        // the JSON carries only the function name.
        AppOperateMessage operatingAppMsg = new AppOperateMessage<>();
        operatingAppMsg.setFuncName("CA_getDiskUsage");
        TelriBexClientInternal.sendExtMessage(new Gson().toJson(operatingAppMsg), null);
    }

    /**
     * 回调
     */
    public interface Callback {


        /**
         * Registered by init or setPlayerCallback and removed by setUnPlayerCallback. No method
         * here has a default body, so an implementer must supply every one.
         */
        void onFailure(int state, String message);

        void onSuccess();


        void onStreamStarted();

        void onTerminated();

        void onMenuOnClick(Activity activity, int index);

        String getUrl();

        void onOrientationChange(int orientation);

        void onSlotsInfo(String slotsInfo);

        void onRoomInfoUpdate(String info);

        void onPermissionRequest(String info);

        void onPermissionResult(String info);

        void onProfileReceived(String info);

        void onProfileChanged(int id, boolean isHighProfile);

        //UI态相关回调
        void lifecycle(Activity activity, int state);

        void onExitConfirm(int count);

        void onUserExit();

        void onExtMessageReceived(Activity activity, String data);

        void onScreenshotUpdate(String screenShotUrl, String previewUrl);

        void onScreenshotAuthFailed(String info);

        void onKicked(String info);

        void onPermissionGranted(String[] permissions);

        void onPermissionDenied(String[] permissions);

        /**
         * @param response 信息
         */
        void onHttpResponse(String response);

        /**
         * 收到云端Action事件
         *
         * @param action 扩展消息功能
         */
        void onActionMessage(String action);


        /**
         * The index and log text are passed through as received; their meaning is set by the
         * caller that invokes this callback.
         */
        void onPerfLog(int index, String log);

        void onSensorInjectEvent(String log);

        void onCloudStatistics(KPCloudStat cloudStat);

        void onClientStatistics(KPClientStat clientStat);


        /**
         * App 操作回调接口
         */
        interface AppCallback {

            /**
             * 获取 App 列表回调
             *
             * @param response 返回信息
             */
            void onGetRunningApps(AppOperateResponse<GetAppsRsp> response);


            /**
             * 启动 App 回调
             *
             * @param response 返回信息
             */
            void onStartApp(AppOperateResponse<String> response);


            /**
             * 关闭 App 回调
             *
             * @param response 返回信息
             */
            void onCloseApp(AppOperateResponse<String> response);


            /**
             * 重启 App 回调
             *
             * @param response 返回信息
             */
            void onRestartApp(AppOperateResponse<String> response);


            /**
             * 卸载 App 回调
             *
             * @param response 返回信息
             */
            void onUninstallApp(AppOperateResponse<String> response);


            /**
             * 加载 App 回调
             *
             * @param response 返回信息
             */
            void onLoadApp(AppOperateResponse<String> response);


            /**
             * 获取已安装的 App 列表
             *
             * @param response 返回信息
             */
            void onGetInstalledApps(AppOperateResponse<GetAppsRsp> response);


            /**
             * 获取磁盘使用情况
             *
             * @param response 返回信息
             */
            void onGetDiskUsage(AppOperateResponse<DiskUsageInfo> response);


            /**
             * Apk 安装状态变化
             *
             * @param response 返回信息
             */
            void onAPKInstallState(AppOperateResponse<AppInfo> response);


            /**
             * App 生命周期变化
             *
             * @param response 返回信息
             */
            void onAppLifeCycle(AppOperateResponse<AppLifeCycle> response);
        }
    }
}
