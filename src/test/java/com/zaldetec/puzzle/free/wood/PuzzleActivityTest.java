/*
 * Checks the launcher activity. It must be the one the manifest launches, register itself with
 * NativeAPI, and show a splash image over the Unity player until hideSplash fades it. It must also
 * empty the player on destroy and pass connectivity broadcasts to the Unity listener. launch() is
 * shared by the other tests that need a running game.
 */
package com.zaldetec.puzzle.free.wood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayer;
import com.zaldetec.puzzle.free.wood.unity.UnityBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PuzzleActivityTest {

    /** Starts the manifest's launcher activity as Android does. */
    static ActivityController<PuzzleActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Resolves through the package manager, so a manifest that names a different launcher
        // fails the assert below.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(PuzzleActivity.class.getName(), launcher.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(PuzzleActivity.class, launcher).setup();
    }

    @Test
    public void launchShowsSplashOverUnityPlayerThenHidesItAndCloseEmptiesPlayer() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PuzzleApplication);
        ActivityController<PuzzleActivity> controller = launch();
        PuzzleActivity activity = controller.get();
        assertSame(activity, NativeAPI.gameActivity);

        // The Unity player is the first child of the content view, and the splash is the player's
        // first child.
        ViewGroup player = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(player instanceof UnityPlayer);
        ImageView splash = (ImageView) player.getChildAt(0);
        assertNotNull(splash.getDrawable());
        assertEquals(View.VISIBLE, splash.getVisibility());

        NativeAPI.hideSplash();
        // One second of main looper time covers the fade: by then alpha is 0 and the view is GONE.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0f, splash.getAlpha(), 0f);
        assertEquals(View.GONE, splash.getVisibility());

        controller.pause().stop().destroy();
        // Destroy leaves the player with no children.
        assertEquals(0, player.getChildCount());
    }

    @Test
    public void connectivityChangeReachesTheUnityListener() {
        RecordingListener listener = new RecordingListener();
        // The test keeps no reference; it relies on the constructor hooking the listener in.
        new UnityBridge(listener);
        ActivityController<PuzzleActivity> controller = launch();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Broadcasts are delivered only when the main looper is idled, hence the idle after each
        // send.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Having no active network is reported as net_disconnected.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("OnConnectionChanged net_connected", "OnConnectionChanged net_disconnected"),
                listener.heardStartingWith("OnConnectionChanged"));
        controller.pause().stop().destroy();
    }
}
