/*
 * On each connectivity broadcast, derives a status string from the active network and passes it to
 * the Unity bridge if one is registered. "net_connected" needs a connected network in state
 * CONNECTED. "net_disconnected" means there is no active network or it is not connected. "none"
 * remains when ConnectivityManager is missing, a lookup throws, or the network is connected but
 * its state differs.
 */
package com.zaldetec.puzzle.free.wood;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.zaldetec.puzzle.free.wood.unity.UnityBridgeInterface;

public class NetworkStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String status = "none";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    NetworkInfo.State state = networkInfo.getState();
                    if (state == NetworkInfo.State.CONNECTED) {
                        status = "net_connected";
                    }
                } else {
                    status = "net_disconnected";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a registered bridge, the status is discarded and nothing is logged.
        UnityBridgeInterface unityBridge = PuzzleApplication.unityBridge;
        if (unityBridge != null) {
            unityBridge.OnConnectionChanged(status);
            Log.e("PuzzleApplication", "network change, status: " + status);
        }
    }
}
