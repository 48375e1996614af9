/*
 * Checks that starting the application fetches the advertising id and hands it to
 * PuzzleApplication.advertId, to NativeAPI, and exactly once to the Unity listener.
 */
package com.zaldetec.puzzle.free.wood;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.zaldetec.puzzle.free.wood.unity.UnityBridge;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PuzzleApplicationTest {
    private static final RecordingListener listener = new RecordingListener();

    /** Runs before Robolectric creates the application, so the listener is there when the GAID lands. */
    @BeforeClass
    public static void registerUnityListener() {
        new UnityBridge(listener);
    }

    @Test
    public void appStartFetchesTheGaidForNativeApiAndUnity() throws Exception {
        String gaid = AdvertisingIdClient.getAdvertisingIdInfo(RuntimeEnvironment.getApplication()).getId();
        // The id arrives off the test thread, so this polls up to 500 × 10 ms = 5 s, stopping as
        // soon as one callback is heard.
        for (int i = 0; i < 500 && listener.heardStartingWith("OnGetCustomerUserID").isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(Collections.singletonList("OnGetCustomerUserID " + gaid),
                listener.heardStartingWith("OnGetCustomerUserID"));
        assertEquals(gaid, PuzzleApplication.advertId);
        assertEquals(gaid, NativeAPI.getGAID());
    }
}
