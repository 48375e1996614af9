/*
 * Runs one scripted session against the app under Robolectric and prints each result instead of
 * asserting. Order matters: the listener is registered before the application starts, then the
 * startup provider and the launcher activity come up. Every later section reuses the same running
 * activity, the IDs instance and the main looper clock. The ANR section runs only when the
 * collector.url system property is set, since a server must be there to receive the report.
 */
package com.zaldetec.puzzle.free.wood;

import static com.zaldetec.puzzle.free.wood.wabisabi.IDsTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.startup.InitializationProvider;

import com.zaldetec.puzzle.free.wood.unity.UnityBridge;
import com.zaldetec.puzzle.free.wood.unity.UnityBridgeInterface;
import com.zaldetec.puzzle.free.wood.wabisabi.IDs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;

/**
 * Plays the Unity scripts' part: Android (Robolectric) starts the app from its manifest, then this
 * makes each call the game's scripts make and prints what comes back and what the listener hears.
 * Started by its own command (README), not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    /** Registered before the app starts, so the listener is there when the advertising id lands. */
    @BeforeClass
    public static void registerUnityListener() {
        // Each callback prints indented under the call that set it off, so the output shows which
        // call led to which callback.
        new UnityBridge(new UnityBridgeInterface() {
            public void OnConnectionChanged(String status) { hear("OnConnectionChanged(" + status + ")"); }
            public void OnGetCustomerUserID(String gaid) { hear("OnGetCustomerUserID(" + gaid + ")"); }
            public void OnMoveToBackground() { hear("OnMoveToBackground()"); }
            public void OnMoveToForeground() { hear("OnMoveToForeground()"); }
            public void SessionEnd(long durationMills) { hear("SessionEnd(" + durationMills + ")"); }
            public void SessionStart() { hear("SessionStart()"); }
        });
    }

    private static void hear(String callback) {
        System.out.println("  Unity hears " + callback);
    }

    private static void print(String call, Object value) {
        System.out.println(call + " = " + value);
    }

    /**
     * Moves the main looper clock on by whole seconds; stayFor(0) only runs what is already due.
     */
    private static void stayFor(long seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void playTheUnityScripts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== Android starts " + app.getClass().getSimpleName() + " and the launcher activity");
        // The authority is the package name plus .androidx-startup, the provider Robolectric does
        // not install by itself.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        ActivityController<PuzzleActivity> game = PuzzleActivityTest.launch();
        // One second lets the start-up work posted to the main looper run before the getters are
        // read.
        stayFor(1);

        System.out.println("== NativeAPI");
        print("GetScreenWidthDp()", NativeAPI.GetScreenWidthDp());
        print("GetScreenHeightDp()", NativeAPI.GetScreenHeightDp());
        print("GetTimeZone()", NativeAPI.GetTimeZone());
        print("getCurTimeZoneID()", NativeAPI.getCurTimeZoneID());
        print("getAndroidCPU()", NativeAPI.getAndroidCPU());
        print("getAndroidVersion()", NativeAPI.getAndroidVersion());
        print("getCurSDK()", NativeAPI.getCurSDK());
        print("getCountryCode()", NativeAPI.getCountryCode());
        print("getDeviceBrand()", NativeAPI.getDeviceBrand());
        print("getDeviceModel()", NativeAPI.getDeviceModel());
        print("getFontScale()", NativeAPI.getFontScale());
        print("getLanguageCode()", NativeAPI.getLanguageCode());
        print("getMaxProposeStr()", NativeAPI.getMaxProposeStr());
        print("getSafeAreaInsets()", NativeAPI.getSafeAreaInsets());
        print("getSimCode()", NativeAPI.getSimCode());
        print("getStartTime()", NativeAPI.getStartTime());
        print("getUTCTimeStr()", NativeAPI.getUTCTimeStr());
        print("shouldAddExtraTopSafeDistance()", NativeAPI.shouldAddExtraTopSafeDistance());
        print("getGAID()", NativeAPI.getGAID());
        // Same path as in PuzzleActivityTest: content view, then Unity player, then splash.
        View splash = ((ViewGroup) ((ViewGroup) game.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        print("splash shown before hideSplash()", splash.getVisibility() == View.VISIBLE);
        NativeAPI.hideSplash();
        // After the one-second fade the splash is GONE, so this prints false.
        stayFor(1);
        print("splash shown after hideSplash()", splash.getVisibility() == View.VISIBLE);

        System.out.println("== Ad return times");
        ForegroundAndBackgroundTimeManager.getInstance().setClickAdType("rewarded");
        System.out.println("setClickAdType(rewarded), the ad takes the app to the background, the player returns");
        game.pause().stop();
        // Two seconds in the background, so the two stamps printed below differ by about 2000 ms.
        stayFor(2);
        game.restart().resume();
        print("getAdReturnTimeStr(rewarded)", NativeAPI.getAdReturnTimeStr("rewarded"));
        NativeAPI.removeFirstAdReturnTimeInfo("rewarded");
        // Quoted so an empty result shows as ''. One trip recorded one pair, so removing it leaves
        // none.
        print("after removeFirstAdReturnTimeInfo(rewarded)", "'" + NativeAPI.getAdReturnTimeStr("rewarded") + "'");

        System.out.println("== IDs");
        // A device has an ANDROID_ID; Robolectric's has none until one is set.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        IDs ids = IDs.instance;
        // setCUID(null) sets no upgrade CUID, so the CUID falls to the GAID or the install id.
        ids.setCUID(null).init(app);
        print("getDeviceInstallId()", ids.getDeviceInstallId());
        // await, from IDsTest, blocks until the async getter hands over its value, so it can be
        // printed in order.
        print("getAppInstallIDAsync", await(ids::getAppInstallIDAsync));
        // The GAID switch is still off, so updateIds yields "" here and the CUID below is the
        // install id with type UUID.
        print("getGAIDAsync", await(ids::getGAIDAsync));
        print("getCUIDAsync", await(ids::getCUIDAsync));
        // Turns on the stored switch that later updates read; a fetched, non-empty GAID then takes
        // the CUID's place ahead of the install id.
        ids.enableGaid();
        print("after enableGaid(): getGAIDAsync", await(ids::getGAIDAsync));
        print("after enableGaid(): getCUIDAsync", await(ids::getCUIDAsync));

        System.out.println("== PCUtils");
        print("getBuildVersion", PCUtils.getBuildVersion(app));
        print("getBuildVersionName", PCUtils.getBuildVersionName(app));
        print("getCountryCode", PCUtils.getCountryCode(app));
        print("getDeviceModel", PCUtils.getDeviceModel(app));
        print("getLocalLanguage", PCUtils.getLocalLanguage(app));
        print("getOSVersion", PCUtils.getOSVersion());
        print("getPhoneBrand", PCUtils.getPhoneBrand());
        print("getTimeZone", PCUtils.getTimeZone());
        print("getMuid", PCUtils.getMuid());
        // The address is malformed, so the chooser's mailto URI shows the support address.
        PCUtils.sendEmail(game.get(), "not-an-address", "Feedback", "Hello");
        // Runs what sendEmail posted without moving the clock.
        stayFor(0);
        Intent chooser = shadowOf(game.get()).getNextStartedActivity();
        print("sendEmail(not-an-address) opens", chooser.getAction() + " of "
                + ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        System.out.println("== Connectivity changes");
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Each broadcast is run by the stayFor(0) after it, so Unity hears net_connected, then
        // net_disconnected once the active network is cleared.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        stayFor(0);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        stayFor(0);

        System.out.println("== The app goes to the background for 11 s");
        game.pause().stop();
        // Eleven seconds passes the ten-second session timeout, so the listener hears SessionEnd.
        stayFor(11);

        // Without a collector URL the example ends here.
        String collector = System.getProperty("collector.url");
        if (collector != null) {
            System.out.println("== ANR report to " + collector);
            NativeAPI.cacheGameEventCommonData("{\"user_id\":\"player-1\",\"app_version\":\"1.6.1\"}");
            NativeAPI.cacheGameEvent("{\"action_name\":\"level_start\",\"level\":7}");
            NativeAPI.cacheGameEvent("{\"action_name\":\"level_fail\",\"level\":7}");
            NativeAPI.startANRWatchDog();
            System.out.println("startANRWatchDog(), then the main thread stalls for 8 s");
            // The main looper is not idled during the sleep, so anything the watchdog posts to it
            // stays unrun. That is the stall it reports, along with the two cached events.
            Thread.sleep(8000);
        }
    }

}
