/*
 * Works out and keeps the identifiers behind the CUID. updateIds queues one task on the single
 * worker thread. That task reads or creates the install id in a private preferences file, fetches
 * the advertising id if the stored switch allows it, then picks the CUID. Its callbacks always
 * fire on that thread, in the order install id, GAID, CUID. enableGaid only flips the stored
 * switch that later updateIds runs read, so it must come before the update that should include the
 * GAID.
 */
package com.zaldetec.puzzle.free.wood.wabisabi;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Works out the IDs on a worker thread and keeps the ones that must survive a restart.
 */
final class IDsProvider
{
    /** The worker thread of the provider; IDs hands its async answers to it too. */
    static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    /** SharedPreferences file of the IDs. */
    private static final String PREFS_NAME = "wabisabi_ids";

    /** Key of the application install id. */
    private static final String KEY_APP_INSTALL_ID = "app_install_id";

    /** Key of the GAID tracking switch. */
    private static final String KEY_GAID_ENABLED = "gaid_enabled";

    private IDsProvider()
    {
    }

    private static SharedPreferences getPrefs(@NonNull Context context)
    {
        // Goes through the application context, so every caller, activity or not, reaches the same
        // preferences file.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Work out the IDs on the worker thread and hand each to its callback.
     *
     * @param context        the context
     * @param upgradeCuid    the CUID set explicitly, if any
     * @param onGaid         gets the GAID, "" while GAID tracking is not enabled or it fails
     * @param onCuid         gets the CUID and its type
     * @param onAppInstallId gets the application install id
     */
    static void updateIds(@NonNull Context context, @Nullable String upgradeCuid, @NonNull Callback<String> onGaid,
                          @NonNull Callback<Pair<String, CUIDType>> onCuid, @NonNull Callback<String> onAppInstallId)
    {
        // Taken before queueing, so the queued task keeps no reference to a short-lived caller
        // context.
        final Context appContext = context.getApplicationContext();
        executor.execute(() ->
        {
            SharedPreferences prefs = getPrefs(appContext);
            String appInstallId = prefs.getString(KEY_APP_INSTALL_ID, null);
            // Only on the first run: the new id is stored and reused on every later run. apply()
            // writes in the background, but the value can be read from prefs at once.
            if (appInstallId == null)
            {
                appInstallId = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_APP_INSTALL_ID, appInstallId).apply();
            }
            onAppInstallId.onComplete(appInstallId);

            String gaid = "";
            if (prefs.getBoolean(KEY_GAID_ENABLED, false))
            {
                try
                {
                    // A blocking call, which is one reason the whole update runs on the worker
                    // thread; any exception leaves gaid as "".
                    gaid = AdvertisingIdClient.getAdvertisingIdInfo(appContext).getId();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            onGaid.onComplete(gaid == null ? "" : gaid);

            // CUID priority is a non-empty upgradeCuid, then a non-empty GAID, then the install
            // id. Example: with no upgradeCuid and the switch off, the result is (installId,
            // UUID). After enableGaid and a successful fetch, the next update gives (gaid, GAID).
            if (!TextUtils.isEmpty(upgradeCuid))
            {
                onCuid.onComplete(new Pair<>(upgradeCuid, CUIDType.UUID));
            }
            else if (!TextUtils.isEmpty(gaid))
            {
                onCuid.onComplete(new Pair<>(gaid, CUIDType.GAID));
            }
            else
            {
                onCuid.onComplete(new Pair<>(appInstallId, CUIDType.UUID));
            }
        });
    }

    /**
     * Enable GAID tracking for this and later updates.
     *
     * @param context the context
     */
    static void enableGaid(@NonNull Context context)
    {
        // Stores the switch only; it starts no update, so the GAID appears from the next updateIds
        // call on.
        getPrefs(context).edit().putBoolean(KEY_GAID_ENABLED, true).apply();
    }
}
