/*
 * Checks that IDs hands out each id as soon as it is got. The CUID first settles on the app
 * install id, typed UUID, and after enableGaid it moves to the advertising id, typed GAID. A task
 * parked on IDsProvider.executor holds back work queued behind it until the AIID callback exists,
 * and IDsTest.await turns each async getter into a plain value.
 */
package com.zaldetec.puzzle.free.wood.wabisabi;

import static com.zaldetec.puzzle.free.wood.wabisabi.IDsTest.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Pair;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class IDsDeliveryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachIdIsGotOnItsOwnAndTheCuidFollowsTheGaidOnceEnabled() throws Exception {
        CountDownLatch providerHeld = new CountDownLatch(1);
        // Occupies the executor until the latch opens, so nothing queued behind it can run before
        // the AIID callback below is registered.
        IDsProvider.executor.execute(() -> {
            try {
                providerHeld.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        IDs ids = IDs.instance;
        ids.init(app);
        assertEquals(IDsError.NOT_GOT, ids.getGAID().second);

        List<Object> seenOnAiid = new ArrayList<>();
        Pair<String, IDsError> aiid = await(callback -> {
            ids.getAppInstallIDAsync(result -> {
                // This is sampled inside the AIID callback, where both CUID and GAID still read
                // empty with NOT_GOT, so the AIID was delivered without waiting for either.
                seenOnAiid.addAll(Arrays.asList(ids.getCUID(), ids.getGAID()));
                callback.onComplete(result);
            });
            // The latch is opened only after the callback is registered.
            providerHeld.countDown();
        });
        assertEquals(Arrays.asList(new Pair<>(new Pair<>("", CUIDType.NULL), IDsError.NOT_GOT),
                new Pair<>("", IDsError.NOT_GOT)), seenOnAiid);
        assertEquals(new Pair<>(new Pair<>(aiid.first, CUIDType.UUID), IDsError.NOT_ERR), await(ids::getCUIDAsync));

        ids.enableGaid();
        String gaid = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
        assertEquals(new Pair<>(gaid, IDsError.NOT_ERR), await(ids::getGAIDAsync));
        assertEquals(new Pair<>(new Pair<>(gaid, CUIDType.GAID), IDsError.NOT_ERR), await(ids::getCUIDAsync));
    }
}
