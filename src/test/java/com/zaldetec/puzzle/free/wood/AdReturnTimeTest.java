/*
 * Checks how ad return times are recorded. After setClickAdType, each trip to the background and
 * back adds a foreground_background timestamp pair under that ad type. Pairs are read oldest
 * first, removed one at a time, or cleared. The activity is driven through pause, stop, restart
 * and resume, with one second of main looper time in between.
 */
package com.zaldetec.puzzle.free.wood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.startup.InitializationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdReturnTimeTest {
    private ActivityController<PuzzleActivity> game;

    /** Android installs the manifest's providers at start; Robolectric leaves that to the test. */
    @Before
    public void startAppAndGame() {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.zaldetec.puzzle.free.wood.androidx-startup");
        game = PuzzleActivityTest.launch();
    }

    /** The clicked ad takes the app to the background, then the player comes back. */
    private void leaveForTheAdAndReturn() {
        game.pause().stop();
        // Moves the main looper clock on by one second, so the background and foreground stamps
        // differ.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        game.restart().resume();
    }

    @Test
    public void backgroundAndReturnTimesAreKeptPerClickedAdType() {
        ForegroundAndBackgroundTimeManager.getInstance().setClickAdType("rewarded");
        long leftAt = Long.parseLong(NativeAPI.getUTCTimeStr());
        leaveForTheAdAndReturn();
        long backAt = Long.parseLong(NativeAPI.getUTCTimeStr());
        String first = NativeAPI.getAdReturnTimeStr("rewarded");
        // The string holds the foreground time, then the background time, joined by _. Both must
        // fall between leftAt and backAt, with leaving before returning.
        long foreground = Long.parseLong(first.split("_")[0]);
        long background = Long.parseLong(first.split("_")[1]);
        assertTrue(first, leftAt <= background && background <= foreground && foreground <= backAt);

        leaveForTheAdAndReturn();
        // The second trip records another pair without a new setClickAdType, yet the getter still
        // returns the first, oldest pair; pairs are kept only under the clicked type.
        assertEquals(first, NativeAPI.getAdReturnTimeStr("rewarded"));
        assertEquals("", NativeAPI.getAdReturnTimeStr("interstitial"));
        // Two trips left two pairs: the first removal leaves one in digits_digits form, and the
        // second leaves none, so the getter gives "".
        NativeAPI.removeFirstAdReturnTimeInfo("rewarded");
        assertTrue(NativeAPI.getAdReturnTimeStr("rewarded").matches("\\d+_\\d+"));
        NativeAPI.removeFirstAdReturnTimeInfo("rewarded");
        assertEquals("", NativeAPI.getAdReturnTimeStr("rewarded"));

        leaveForTheAdAndReturn();
        NativeAPI.clearAdReturnTimeInfo("rewarded");
        assertEquals("", NativeAPI.getAdReturnTimeStr("rewarded"));
    }
}
