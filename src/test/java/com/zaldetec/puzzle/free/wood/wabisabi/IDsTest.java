/*
 * Walks the IDs singleton from uninitialised to initialised, fixing ANDROID_ID first, and checks
 * each id it reports: an exact device install id, a UUID-shaped AIID, an empty GAID until
 * enableGaid, and the CUID preset with setCUID before init. A second setCUID and init must change
 * nothing, and the preset CUID stays typed UUID even after the GAID arrives. await turns the
 * callback getters into plain values and is shared with IDsDeliveryTest.
 */
package com.zaldetec.puzzle.free.wood.wabisabi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.provider.Settings;
import android.util.Pair;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class IDsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Waits for what an async getter hands to its callback. */
    public static <T> T await(Consumer<Callback<T>> asyncGetter) throws Exception {
        // A getter that never calls back makes get throw TimeoutException after 5 seconds, so the
        // test fails instead of hanging.
        CompletableFuture<T> result = new CompletableFuture<>();
        asyncGetter.accept(result::complete);
        return result.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void idsAsUnityCallsThem() throws Exception {
        IDs ids = IDs.instance;
        assertEquals(IDsError.NOT_INIT, ids.getAppInstallID().second);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");

        ids.setCUID("cuid-of-an-earlier-install").init(app);
        assertEquals("cf95dc53f383f9a836fd749f3ef439cd", ids.getDeviceInstallId());
        Pair<String, IDsError> aiid = await(ids::getAppInstallIDAsync);
        assertEquals(IDsError.NOT_ERR, aiid.second);
        // Throws IllegalArgumentException unless the AIID parses as a UUID.
        UUID.fromString(aiid.first);
        assertEquals(new Pair<>("", IDsError.NOT_ERR), await(ids::getGAIDAsync));
        assertEquals(new Pair<>(new Pair<>("cuid-of-an-earlier-install", CUIDType.UUID), IDsError.NOT_ERR),
                await(ids::getCUIDAsync));

        // This runs after the first init, so the asserts below expect the earlier CUID and AIID to
        // stay unchanged.
        ids.setCUID("ignored-after-init").init(app);
        ids.enableGaid();
        String gaid = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
        Pair<String, IDsError> gaidAfterEnable = await(ids::getGAIDAsync);
        assertEquals(new Pair<>(gaid, IDsError.NOT_ERR), gaidAfterEnable);
        assertEquals(new Pair<>(gaid, IDsError.NOT_ERR), ids.getGAID());
        assertEquals(aiid, ids.getAppInstallID());
        assertEquals(new Pair<>(new Pair<>("cuid-of-an-earlier-install", CUIDType.UUID), IDsError.NOT_ERR), ids.getCUID());
        assertNotEquals(aiid.first, gaid);
    }
}
