/*
 * Robolectric tests that drive the public client class and check what reaches the engine and the
 * registered callbacks. Each test gets a fresh first init with one recorder behind both callback
 * types, so recorder.calls shows player and app events in one ordered list. Engine calls are
 * checked through the log lines the asserts expect under tags such as IPlayer, AcsInputEx and
 * CloudControl, read back with ShadowLog. Teardown unregisters both proxies and resets the init
 * flag, because the callback lists and the flag are static and would otherwise carry over.
 */
package com.telribex.client.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;

import com.nbc.acsdk.AcsRuntime;
import com.nbc.acsdk.adapter.IPlayer;
import com.nbc.acsdk.core.AcsConfig;
import com.nbc.acsdk.widget.PlayerFragment;
import com.nbc.utils.Log;
import com.telribex.client.api.TelriBexClient.Callback;
import com.telribex.client.api.TelriBexClient.Callback.AppCallback;
import com.telribex.client.bean.*;
import com.telribex.client.player.PlayerManager;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class TelriBexClientTest {

    /**
     * One recorder backs both proxies, so player and app events share one ordered calls list.
     */
    private final CallbackRecorder recorder = new CallbackRecorder();
    private final Callback callback = recorder.as(Callback.class);
    private final AppCallback appCallback = recorder.as(AppCallback.class);

    @Before
    public void setUp() throws Exception {
        // Clearing the flag first makes init run its full first-time setup in every test.
        resetInitOnce();
        TelriBexClient.init(RuntimeEnvironment.getApplication(), callback);
        TelriBexClient.setAppCallback(appCallback);
    }

    @After
    public void tearDown() throws Exception {
        // The callback lists are static, so both proxies must be removed or later tests would also
        // see this test's events.
        TelriBexClient.setUnPlayerCallback(callback);
        TelriBexClient.setUnAppCallback(appCallback);
        resetInitOnce();
    }

    /** Statics outlive a test: each test starts from a first init. */
    private static void resetInitOnce() throws Exception {
        Field once = TelriBexClient.class.getDeclaredField("mInitOnce");
        once.setAccessible(true);
        once.setBoolean(null, false);
    }

    private static PlayerFragment showFragment() {
        // The fragment needs a live activity so that getActivity is non-null where callbacks
        // receive an Activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerFragment fragment = new PlayerFragment();
        // commitNow attaches the fragment at once, so its view exists as soon as this returns,
        // which the view-type checks rely on.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static Bundle bundle(String userId) {
        // No extra keys; the user id still comes back through getUserInfo in later tests.
        return TelriBexClient.createBundle(userId, Collections.emptyMap());
    }

    private static List<String> logs(String tag) {
        // Keeps only the message text, in logging order.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static void assertLogged(String tag, String... lines) {
        // Exact list equality: one extra, missing or reordered engine call fails the test.
        assertEquals(Arrays.asList(lines), logs(tag));
    }

    @Test
    public void initSetsUpOnceThenOnlyAddsTheCallback() {
        // By the scale in the preferences test, where 2 becomes 120000, this default is 8 × 60000.
        assertEquals(480000, AcsRuntime.getPreferences().getInt("appIdleTimeout", 0));
        assertTrue(AcsRuntime.getInstance().isEnabled());
        // Disabling the runtime before the second init shows whether init repeats its setup: it
        // must stay disabled.
        AcsRuntime.getInstance().setEnabled(false);
        CallbackRecorder second = new CallbackRecorder();
        Callback secondCallback = second.as(Callback.class);
        TelriBexClient.init(RuntimeEnvironment.getApplication(), secondCallback, true);
        assertFalse(AcsRuntime.getInstance().isEnabled());
        // The true passed above is ignored once init has run, so the texture-view flag keeps its
        // value.
        assertFalse(AcsConfig.useTextureView);
        // The second callback is still registered, so an engine event reaches it.
        IPlayer.listener().onUserExit();
        // Removed before asserting, so the static list is left clean even if the assert fails.
        TelriBexClient.setUnPlayerCallback(secondCallback);
        assertEquals(List.of("onUserExit"), second.calls);
    }

    @Test
    public void logLinesLandInTheLogFolderUntilFiltered() throws Exception {
        File dir = Files.createTempDirectory("logs").toFile();
        // Each test gets its own temp folder, so the single-file check below sees only this test's
        // lines.
        TelriBexClient.setLogFolder(dir.getPath());
        Log.info("Game", "first line");
        // Turning the filter off must keep the next line out of the file.
        TelriBexClient.setLogFilter(false);
        Log.info("Game", "second line");
        // Filter and folder are restored so later tests do not write here.
        TelriBexClient.setLogFilter(true);
        TelriBexClient.setLogFolder(null);
        File[] files = dir.listFiles();
        // All lines go to one file, appended rather than one file per line.
        assertEquals(1, files.length);
        String text = new String(Files.readAllBytes(files[0].toPath()));
        assertTrue(text, text.contains("Game: first line"));
        assertFalse(text, text.contains("second line"));
    }

    @Test
    public void initLocationConfigReachesTheEngine() {
        TelriBexClient.initLocationConfig(true, false);
        assertLogged("LocationConfig", "init true false");
    }

    @Test
    public void createBundleForms() throws Exception {
        // The one-key overload is expected to default the secret to an empty string and store the
        // number 3 as text.
        Bundle keyOnly = TelriBexClient.createBundle("id", new JSONObject().put("level", 3));
        assertEquals("id", keyOnly.getString("accessKeyId"));
        assertEquals("", keyOnly.getString("accessKeySecret"));
        assertEquals("3", keyOnly.getString("level"));
        Bundle withSecret = TelriBexClient.createBundle("id", "secret", null);
        assertEquals("secret", withSecret.getString("accessKeySecret"));
        // A null extras object leaves only the two key fields.
        assertEquals(2, withSecret.size());
        // A userId in the map wins over the first argument: u1 is given, but u2 is expected.
        Bundle user = TelriBexClient.createBundle("u1", Map.of("userId", "u2", "game", "g1"));
        assertEquals("u2", user.getString("userId"));
        assertEquals("g1", user.getString("game"));
    }

    @Test
    public void startAndJoinPlayOrFailWithoutTheRuntime() {
        PlayerFragment fragment = showFragment();
        TelriBexClient.start(fragment, bundle("u1"));
        assertTrue(TelriBexClient.isPlaying());
        TelriBexClient.joinCloudApp(fragment, bundle("u1"));
        assertTrue(TelriBexClient.isPlaying());
        assertEquals(List.of("onSuccess", "onStreamStarted", "onSuccess", "onStreamStarted"), recorder.calls);
        // With the runtime disabled, the next start must fail, leave nothing playing and report
        // onFailure.
        AcsRuntime.getInstance().setEnabled(false);
        TelriBexClient.start(fragment, bundle("u1"));
        assertFalse(TelriBexClient.isPlaying());
        assertEquals("onFailure", recorder.calls.get(4));
    }

    @Test
    public void reconnectStartsTheKeptBundleAfter500Ms() throws Exception {
        TelriBexClient.start(showFragment(), bundle("u1"));
        // setBundle replaces the kept bundle, so the delayed start must use u2 rather than u1.
        TelriBexClient.setBundle(bundle("u2"));
        recorder.calls.clear();
        // reconnect only schedules: nothing runs at 499 ms, and the start fires once the main
        // looper reaches 500 ms.
        assertTrue(TelriBexClient.reconnect());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertTrue(recorder.calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("onSuccess", "onStreamStarted"), recorder.calls);
        assertEquals("u2", new JSONObject(TelriBexClient.getUserInfo()).getString("userId"));
        // After clearBundle a reconnect has nothing to start: a full second later the list still
        // holds only the two earlier calls.
        TelriBexClient.clearBundle();
        TelriBexClient.reconnect();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, recorder.calls.size());
    }

    @Test
    public void stopTerminatesTheSession() {
        TelriBexClient.start(showFragment(), bundle("u1"));
        TelriBexClient.stop();
        assertFalse(TelriBexClient.isPlaying());
        // Index 2, because start already recorded onSuccess and onStreamStarted.
        assertEquals("onTerminated", recorder.calls.get(2));
    }

    @Test
    public void engineEventsReachEachRegisteredCallbackOnce() {
        PlayerFragment fragment = showFragment();
        TelriBexClient.bindFragment(fragment);
        CallbackRecorder other = new CallbackRecorder();
        other.url = "wss://cloud";
        Callback otherCallback = other.as(Callback.class);
        TelriBexClient.setPlayerCallback(otherCallback);
        // A second init with an already registered callback must not add it twice; the single
        // onMenuOnClick below proves it.
        TelriBexClient.init(RuntimeEnvironment.getApplication(), callback);
        IPlayer.listener().onMenuOnClick(2);
        assertEquals(List.of("onMenuOnClick"), recorder.calls);
        assertEquals(List.of("onMenuOnClick"), other.calls);
        // The Activity argument comes from the bound fragment.
        assertSame(fragment.getActivity(), recorder.args.get("onMenuOnClick")[0]);
        // The recorder returns null for getUrl, so the listener falls through to the next
        // callback's URL.
        assertEquals("wss://cloud", IPlayer.listener().getUrl());
        TelriBexClient.setUnPlayerCallback(otherCallback);
        // After removal only the first recorder gets onKicked, at index 1 after onMenuOnClick.
        IPlayer.listener().onKicked("by admin");
        assertEquals(List.of("onMenuOnClick"), other.calls);
        assertEquals("onKicked", recorder.calls.get(1));
    }

    @Test
    public void orientationCollapsesToOneOrZero() {
        TelriBexClient.start(showFragment(), bundle("u1"));
        // Orientation 1 is reported as 1, while 2 collapses to 0.
        PlayerManager.getSession().setOrientation(1);
        assertEquals(1, TelriBexClient.getPlayerOrientation());
        PlayerManager.getSession().setOrientation(2);
        assertEquals(0, TelriBexClient.getPlayerOrientation());
        TelriBexClient.setDirection(true);
        assertLogged("AcsInputEx", "setDirection true");
    }

    @Test
    public void profileStreamTypeAndPlayerType() {
        TelriBexClient.start(showFragment(), bundle("u1"));
        // After stop no session is playing, so setProfile returns false and logs no engine call.
        TelriBexClient.stop();
        assertFalse(TelriBexClient.setProfile(3));
        TelriBexClient.start(showFragment(), bundle("u1"));
        assertTrue(TelriBexClient.setProfile(3));
        // The one-argument form is expected to send true as the flag.
        TelriBexClient.switchStreamType("hd");
        assertLogged("IPlayer", "setProfile[3]", "switchStreamType[hd, true]");
        // The player type is stored as the engine feature read by IPlayer.getFeature.
        TelriBexClient.setPlayerType(2);
        assertEquals(2, IPlayer.getFeature());
    }

    @Test
    public void audioCallsReachTheEngine() {
        TelriBexClient.mute(true);
        // Each audio call is expected to reach the engine once, in call order.
        TelriBexClient.setVolume(7);
        TelriBexClient.enableAudioKeeping(false);
        assertLogged("IPlayer", "mute[true]", "setVolume[7]", "setAudioKeeping[false]");
    }

    @Test
    public void disabledKeysAreDroppedAndOnlyJoystickMovesSent() {
        // Key 4 is disabled, so the first send is dropped and only two key lines appear.
        TelriBexClient.enableKeyEvent(4, false);
        assertFalse(TelriBexClient.isKeyEventEnable(4));
        TelriBexClient.sendKeyEvent(4);
        TelriBexClient.enableKeyEvent(4, true);
        TelriBexClient.sendKeyEvent(4);
        // The one-argument send logs duration 0; the two-argument one passes 300 through.
        TelriBexClient.sendKeyEvent(4, 300);
        MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0);
        move.setSource(InputDevice.SOURCE_JOYSTICK);
        // Only the joystick-sourced move reaches the engine, and its logged 2 is ACTION_MOVE; the
        // touchscreen move is dropped.
        TelriBexClient.sendJoypadEvent(move);
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0);
        touch.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        TelriBexClient.sendJoypadEvent(touch);
        assertLogged("AcsInputEx", "sendKeyEvent 4 0", "sendKeyEvent 4 300", "sendJoypadEvent 2");
    }

    @Test
    public void userInfoAndRoomAndRightsCalls() throws Exception {
        TelriBexClient.start(showFragment(), bundle("u1"));
        assertEquals("u1", new JSONObject(TelriBexClient.getUserInfo()).getString("userId"));
        // An empty bundle yields user info with only index 0.
        TelriBexClient.start(showFragment(), new Bundle());
        assertEquals("{\"index\":0}", TelriBexClient.getUserInfo());
        TelriBexClient.adminRelay(true);
        TelriBexClient.kickUsers(1, 2);
        TelriBexClient.grantCtrl(3);
        TelriBexClient.rightsAdd("s1", "m1", "m2");
        TelriBexClient.rightsCancel("s1", "m1");
        TelriBexClient.rightsApply("s1", "url", "why");
        TelriBexClient.rightsAudit("s1", "138", 1, "main");
        // Varargs appear as lists in the log lines, and rightsApply is expected to log no
        // arguments.
        assertLogged("IPlayer", "roomTransferAdmin[true]", "roomKickOut[[1, 2]]", "roomGrantCtrl[[3]]",
                "rightsAdd[s1, [m1, m2]]", "rightsCancel[s1, [m1]]", "rightsApply[]", "rightsAudit[s1, 138, 1, main]");
    }

    @Test
    public void rebootAspectAndStartPkg() {
        TelriBexClient.reboot();
        // 1920 × 100 / 1080 = 177.8, rounded to 178, the same code as ASPECT_16_9.
        TelriBexClient.setCloudScreenAspect(1920, 1080);
        TelriBexClient.setCloudScreenAspect(TelriBexAspect.ASPECT_16_9);
        assertLogged("CloudControl", "reboot", "setScreenAspect 178", "setScreenAspect 178");
        TelriBexClient.startPkg("com.game");
        // An empty package leaves the pkg field out of the sent JSON.
        TelriBexClient.startPkg("");
        assertLogged("IPlayer", "postExtendData[{\"action\":\"_cp_startGame\",\"pkg\":\"com.game\"}]",
                "postExtendData[{\"action\":\"_cp_startGame\"}]");
    }

    @Test
    public void extMessagesGoOutAndPlainOnesComeBack() {
        PlayerFragment fragment = showFragment();
        TelriBexClient.bindFragment(fragment);
        TelriBexClient.sendExtMessageToCloud("hi");
        // Without a stream argument, the message goes out with a null stream.
        TelriBexClient.sendExtMessageToCloud("hi", "s2");
        assertLogged("IPlayer", "sendExtMessage[hi, null]", "sendExtMessage[hi, s2]");
        // "score" has no registered reply, so this JSON message reaches player callbacks just like
        // plain text.
        IPlayer.listener().onExtMessageReceived("{\"funcName\":\"score\"}");
        IPlayer.listener().onExtMessageReceived("plain");
        assertEquals(List.of("onExtMessageReceived", "onExtMessageReceived"), recorder.calls);
        assertSame(fragment.getActivity(), recorder.args.get("onExtMessageReceived")[0]);
        // args keeps the last call, so the plain text is what gets checked.
        assertEquals("plain", recorder.args.get("onExtMessageReceived")[1]);
    }

    private Object replyData(String method) {
        // Takes the first argument of the latest call to that method and returns its parsed data
        // field.
        return ((AppOperateResponse<?>) recorder.args.get(method)[0]).getData();
    }

    @Test
    public void appOperationsAndTheirReplies() {
        TelriBexClient.getRunningApps(new GetAppsReq());
        TelriBexClient.startApp("p");
        TelriBexClient.closeApp("p");
        TelriBexClient.restartApp("p");
        TelriBexClient.uninstallApp("p");
        TelriBexClient.loadApp("p");
        TelriBexClient.getInstalledApps(new GetAppsReq());
        TelriBexClient.getDiskUsage();
        // startApp sends a clazz field and four other calls send pkgName. The list requests send
        // an empty object, and getDiskUsage sends no params at all.
        String pkg = ",\"params\":{\"pkgName\":\"p\"}";
        List<String> sent = Arrays.asList("CA_getRunningApps\",\"params\":{}", "CA_startApp\",\"params\":{\"clazz\":\"p\"}",
                "CA_closeApp\"" + pkg, "CA_restartApp\"" + pkg, "CA_uninstallApp\"" + pkg, "CA_loadApp\"" + pkg,
                "CA_getInstalledApps\",\"params\":{}", "CA_getDiskUsage\"");
        assertEquals(sent.stream().map(m -> "sendExtMessage[{\"funcName\":\"" + m + "}, null]").collect(Collectors.toList()),
                logs("IPlayer"));

        IPlayer.Listener cloud = IPlayer.listener();
        // Each reply is routed by funcName to its AppCallback method and parsed into that method's
        // data type; none of them reaches onExtMessageReceived.
        cloud.onExtMessageReceived("{\"funcName\":\"CA_getRunningApps\",\"data\":{\"apps\":[{\"pkgName\":\"com.a\"}]}}");
        cloud.onExtMessageReceived("{\"funcName\":\"CA_closeApp\",\"code\":1,\"data\":\"com.a\"}");
        cloud.onExtMessageReceived("{\"funcName\":\"CA_getDiskUsage\",\"data\":{\"total\":100,\"used\":40}}");
        cloud.onExtMessageReceived("{\"funcName\":\"CA_apkInstallState\",\"data\":{\"appName\":\"A\"}}");
        cloud.onExtMessageReceived("{\"funcName\":\"CA_appLifeCycle\",\"data\":{\"state\":2}}");
        assertEquals(List.of("onGetRunningApps", "onCloseApp", "onGetDiskUsage", "onAPKInstallState", "onAppLifeCycle"),
                recorder.calls);
        assertEquals("com.a", ((GetAppsRsp) replyData("onGetRunningApps")).getApps().get(0).getPkgName());
        assertEquals("com.a", replyData("onCloseApp"));
        assertEquals(40, ((DiskUsageInfo) replyData("onGetDiskUsage")).getUsed());
        assertEquals("A", ((AppInfo) replyData("onAPKInstallState")).getAppName());
        assertEquals(2, ((AppLifeCycle) replyData("onAppLifeCycle")).getState());

        // With the app callback removed, the startApp reply reaches nobody and the count stays 5.
        TelriBexClient.setUnAppCallback(appCallback);
        cloud.onExtMessageReceived("{\"funcName\":\"CA_startApp\",\"data\":\"p\"}");
        assertEquals(5, recorder.calls.size());
    }

    @Test
    public void preferencesTextureViewClipboardAndProxy() {
        SharedPreferences preferences = AcsRuntime.getPreferences();
        // Timeout 2 is expected as 2 × 60000 = 120000.
        TelriBexClient.setAppBackgroundTimeout(2);
        assertEquals(120000, preferences.getInt("appIdleTimeout", 0));
        // A null watermark text is stored as an empty string.
        TelriBexClient.setWaterMark(null, "#fff", 12);
        assertEquals("", preferences.getString("WaterMark", null));
        assertEquals("#fff", preferences.getString("WaterMarkClr", null));
        assertEquals(12, preferences.getInt("WaterMarkTextSize", 0));
        assertFalse(TelriBexClient.isEnableScreenShotTls());
        TelriBexClient.enableScreenShotTls(true);
        assertTrue(TelriBexClient.isEnableScreenShotTls());
        // Fragments use a TextureView until the force flag is cleared, then a SurfaceView.
        assertTrue(showFragment().getView() instanceof TextureView);
        TelriBexClient.playerForceTextureView(false);
        assertTrue(showFragment().getView() instanceof SurfaceView);
        TelriBexClient.enableClipBoard(true);
        TelriBexClient.useProxy(false);
        assertLogged("IPlayer", "enableClipBoard[true]", "useProxy[false]");
    }

    @Test
    public void connectAndDisconnectDevices() throws Exception {
        TelriBexClient.connectDevices(new JSONObject().put("w", 1080), 2);
        TelriBexClient.disconnectDevices();
        assertLogged("IPlayer", "connectDevices[{\"w\":1080}, 2]", "disconnectDevices[]");
    }

    @Test
    public void sendFileOnlyOnTheHmtpPlayer() {
        // Type 1 drops the file send; only the type 2 call is logged.
        TelriBexClient.setPlayerType(1);
        TelriBexClient.sendFile(true, "/a", "c", "me", "img");
        TelriBexClient.setPlayerType(2);
        TelriBexClient.sendFile(true, "/a", "c", "me", "img");
        assertLogged("IPlayer", "sendFile[true, /a, c, me, img]");
    }

    @Test
    public void versionAndStableDeviceId() {
        // The version ends with a comma and the engine version.
        assertTrue(TelriBexClient.version().endsWith("," + AcsConfig.getVersion()));
        String id = TelriBexClient.getDeviceId();
        assertFalse(id.isEmpty());
        // The id is stored on the first call, so a second call returns the same value.
        assertEquals(id, TelriBexClient.getDeviceId());
    }
}
