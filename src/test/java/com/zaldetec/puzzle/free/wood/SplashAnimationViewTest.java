/*
 * Checks that SplashAnimationView shows an image and runs its finish callback once, exactly two
 * seconds after playAnimation.
 */
package com.zaldetec.puzzle.free.wood;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SplashAnimationViewTest {
    @Test
    public void showsTheSplashLayoutAndFinishesAfterTwoSeconds() {
        PuzzleActivity activity = Robolectric.buildActivity(PuzzleActivity.class).setup().get();
        SplashAnimationView view = new SplashAnimationView(activity);
        activity.addContentView(view, new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        assertTrue(view.getChildAt(0) instanceof ImageView);

        // Counts the callback's runs, so a second run would show as 2.
        AtomicInteger finished = new AtomicInteger();
        view.playAnimation(finished::incrementAndGet);
        // At 1999 ms the callback has not run; one more millisecond reaches 2000 ms and it runs
        // once.
        ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
        assertEquals(0, finished.get());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(1, finished.get());
    }
}
