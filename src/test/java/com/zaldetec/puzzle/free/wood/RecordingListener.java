/*
 * Each callback becomes one string, its name and any argument separated by a space, e.g.
 * "OnConnectionChanged net_connected", so tests compare plain lists.
 */
package com.zaldetec.puzzle.free.wood;

import com.zaldetec.puzzle.free.wood.unity.UnityBridgeInterface;

import java.util.ArrayList;
import java.util.List;

/** The Unity scripts' listener in tests: keeps every callback it hears, in order. */
class RecordingListener implements UnityBridgeInterface {
    /**
     * Guarded by this object's lock, because callbacks may arrive on worker threads while a test
     * reads.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Returns a new list in the order heard. A callback matching several prefixes is added once,
     * because of the break. For example, the prefixes OnMove and Session pick the move and session
     * entries and skip OnConnectionChanged.
     */
    synchronized List<String> heardStartingWith(String... prefixes) {
        List<String> found = new ArrayList<>();
        for (String callback : heard) {
            for (String prefix : prefixes) {
                if (callback.startsWith(prefix)) {
                    found.add(callback);
                    break;
                }
            }
        }
        return found;
    }

    private synchronized void hear(String callback) {
        heard.add(callback);
    }

    @Override
    public void OnConnectionChanged(String status) {
        hear("OnConnectionChanged " + status);
    }

    @Override
    public void OnGetCustomerUserID(String gaid) {
        hear("OnGetCustomerUserID " + gaid);
    }

    @Override
    public void OnMoveToBackground() {
        hear("OnMoveToBackground");
    }

    @Override
    public void OnMoveToForeground() {
        hear("OnMoveToForeground");
    }

    @Override
    public void SessionEnd(long durationMills) {
        hear("SessionEnd " + durationMills);
    }

    @Override
    public void SessionStart() {
        hear("SessionStart");
    }
}
