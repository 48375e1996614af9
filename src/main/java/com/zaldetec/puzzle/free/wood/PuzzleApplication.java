/*
 * Sets up the whole process: it records the launch time, keeps the application context in a static
 * field and tracks activities to drive session events and foreground/background timing. Activity
 * callbacks count created activities, remember the game activity and the resumed one, and forward
 * every start and stop to SessionProvider through a content provider call. A process lifecycle
 * observer reads those counts to decide when to call ForegroundAndBackgroundTimeManager. The
 * advertising ID is fetched on its own thread, stored in advertId and passed to unityBridge if the
 * bridge is already set.
 */
package com.zaldetec.puzzle.free.wood;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.zaldetec.puzzle.free.wood.session.ContentProviderUtils;
import com.zaldetec.puzzle.free.wood.session.SessionProvider;
import com.zaldetec.puzzle.free.wood.unity.UnityBridgeInterface;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class PuzzleApplication extends MultiDexApplication {
    public static final String TAG = "PuzzleApplication";
    /**
     * Stays an empty string until the background fetch succeeds, and stays empty if that fetch
     * fails.
     */
    public static String advertId = "";
    public static UnityBridgeInterface unityBridge;
    public static long startTime;
    private static Context context;
    /**
     * activityNum is created activities minus destroyed ones. preActivityNum is that count as seen
     * at the last process start, so onMoveToForeground can tell a return to the app from a cold
     * start.
     */
    private int activityNum = 0;
    private int preActivityNum = 0;
    @Nullable
    private PuzzleActivity gameActivity = null;
    public static Activity currentActivity;

    public static Context getAppContext() {
        return PuzzleApplication.context;
    }

    private void fetchAdvertisingId() {
        AdvertisingIdClient.Info adInfo = null;
        try {
            // This call blocks on Play services, which is why onCreate runs it on a separate
            // thread. Any failure leaves adInfo null and advertId unchanged.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (adInfo != null) {
            advertId = adInfo.getId();
            // Unity is told only if its bridge is already set; otherwise the value waits in
            // advertId.
            if (unityBridge != null) {
                Log.e(TAG, "notify unity gaid: " + advertId);
                unityBridge.OnGetCustomerUserID(advertId);
            }
            Log.e(TAG, "gaid:" + advertId);
        }
    }

    private void registerActivityLifeCycleEvents() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
                // The class must match exactly, so a subclass of PuzzleActivity is not remembered.
                if (activity.getClass().equals(PuzzleActivity.class)) {
                    gameActivity = (PuzzleActivity) activity;
                }
                activityNum++;
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // Every activity's start and stop is forwarded, not just the game activity's.
                ContentProviderUtils.call(activity.getApplicationContext(), SessionProvider.createSessionContentUri(),
                        SessionProvider.METHOD_ON_ACTIVITY_START, null, null);
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                // Cleared on pause, so currentActivity is non-null only while an activity is
                // resumed.
                currentActivity = null;
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                ContentProviderUtils.call(activity.getApplicationContext(), SessionProvider.createSessionContentUri(),
                        SessionProvider.METHOD_ON_ACTIVITY_STOP, null, null);
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                activityNum--;
            }
        });
    }

    private void registerLifeCycleEvents() {
        LifecycleObserver appLifecycleObserver = new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            public void onMoveToForeground() {
                // Skips the first process start. At launch activityNum is 1 but preActivityNum is
                // still 0, so nothing fires and 1 is stored. A later return with the activity
                // still alive sees 1 and 1 and calls onForeground.
                if (activityNum > 0 && preActivityNum > 0 && gameActivity != null) {
                    ForegroundAndBackgroundTimeManager.getInstance().onForeground();
                }
                preActivityNum = activityNum;
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            public void onMoveToBackground() {
                // Runs when the process as a whole stops, after the last started activity stops,
                // and only once a PuzzleActivity has been created.
                if (gameActivity != null) {
                    ForegroundAndBackgroundTimeManager.getInstance().onBackground();
                }
            }

        };
        ProcessLifecycleOwner.get().getLifecycle().addObserver(appLifecycleObserver);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Wall-clock time at application creation, kept in the static field so other code can read
        // it.
        startTime = System.currentTimeMillis();
        Log.d(TAG, "Unity App onCreate @ " + startTime);
        PuzzleApplication.context = getApplicationContext();
        registerActivityLifeCycleEvents();
        registerLifeCycleEvents();

        new Thread(() -> {
            fetchAdvertisingId();
        }).start();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
