/*
 * Checks the session timing the Unity listener hears. Launch sends OnMoveToForeground and
 * SessionStart, and going to the background sends OnMoveToBackground. SessionEnd follows ten
 * seconds later unless the app returns first, carrying the time from launch to the last move to
 * the background. stayFor moves the main looper clock, so the timings are exact.
 */
package com.zaldetec.puzzle.free.wood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.SystemClock;

import com.zaldetec.puzzle.free.wood.session.ContentProviderUtils;
import com.zaldetec.puzzle.free.wood.session.SessionProvider;
import com.zaldetec.puzzle.free.wood.unity.UnityBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private final RecordingListener listener = new RecordingListener();

    @Before
    public void registerUnityListener() {
        new UnityBridge(listener);
    }

    /** What the listener heard of the foreground, background and sessions. */
    private List<String> heard() {
        return listener.heardStartingWith("OnMove", "Session");
    }

    /**
     * Moves the main looper clock on and runs everything due by then.
     */
    private static void stayFor(long seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void sessionEndsTenSecondsAfterTheAppWentToTheBackground() {
        long startedAt = SystemClock.uptimeMillis();
        ActivityController<PuzzleActivity> game = PuzzleActivityTest.launch();
        stayFor(30);
        game.pause().stop();
        // About 30 s: the launch plus the 30 s spent in the foreground.
        long foreground = SystemClock.uptimeMillis() - startedAt;
        // Nine seconds after going to the background there is no SessionEnd yet; one more second
        // reaches ten and it arrives.
        stayFor(9);
        assertEquals(Arrays.asList("OnMoveToForeground", "SessionStart", "OnMoveToBackground"), heard());
        stayFor(1);
        assertEquals(Arrays.asList("OnMoveToForeground", "SessionStart", "OnMoveToBackground",
                "SessionEnd " + foreground), heard());
    }

    @Test
    public void returnWithinTheTimeoutContinuesTheSession() {
        long startedAt = SystemClock.uptimeMillis();
        ActivityController<PuzzleActivity> game = PuzzleActivityTest.launch();
        stayFor(20);
        game.pause().stop();
        // The app returns after 4 s, inside the timeout, so there is a new foreground event but no
        // new SessionStart.
        stayFor(4);
        game.restart().resume();
        stayFor(6);
        game.pause().stop();
        // Spans 20 + 4 + 6 = 30 s plus the launch; the 4 s spent in the background count toward
        // the session.
        long foregroundAndGap = SystemClock.uptimeMillis() - startedAt;
        stayFor(10);
        assertEquals(Arrays.asList("OnMoveToForeground", "SessionStart", "OnMoveToBackground", "OnMoveToForeground",
                "OnMoveToBackground", "SessionEnd " + foregroundAndGap), heard());
    }

    @Test
    public void unknownMethodIsIgnored() {
        // Calls the session provider directly; an unknown method returns an empty bundle and sends
        // no callback, by either route.
        Bundle result = RuntimeEnvironment.getApplication().getContentResolver()
                .call(SessionProvider.createSessionContentUri(), "METHOD_UNKNOWN", null, null);
        assertTrue(result.isEmpty());
        ContentProviderUtils.call(RuntimeEnvironment.getApplication(), SessionProvider.createSessionContentUri(),
                "METHOD_UNKNOWN", null, null);
        assertTrue(heard().isEmpty());
    }
}
