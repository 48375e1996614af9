package com.zaldetec.puzzle.free.wood.wabisabi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * ID provider.
 *
 * This class provides several IDs the app uses.
 */
@SuppressLint("StaticFieldLeak")
public final class IDs
{

    /** Class static instance. */
    public  static final IDs instance = new IDs();

    /** CUID which can change during runtime. */
    private String cuid = "";

    /** CUID type which can change during runtime. */
    private CUIDType cuidType = CUIDType.NULL;

    /** GAID */
    private String gaid = "";

    /** Application install id (aiid). */
    @Nullable
    private String appInstallId;

    /** CUID set explicitly before initialization. */
    @Nullable
    private String upgradeCuid;

    /**
     * Device install ID (diid), the MD5 of {@code Settings.Secure.ANDROID_ID}.
     */
    @NonNull
    private String deviceInstallId = "";

    /** Indicate the GAID has been delivered. */
    private boolean isGaidGot = false;

    /** Indicate the CUID has been delivered. */
    private boolean isCuidGot = false;

    /** Indicate the app install id (aiid) has been delivered. */
    private boolean isAiidGot = false;

    /** Register the application context. */
    @Nullable
    private Context context;

    /** The list of callbacks to be call when CUID is got. */
    @NonNull
    private final List<Callback<Pair<Pair<String, CUIDType>, IDsError>>> pendingCuid = new ArrayList<>();

    /** The list of callbacks to be call when GAID is got. */
    @NonNull
    private final List<Callback<Pair<String, IDsError>>> pendingGaid = new ArrayList<>();

    /** The list of callbacks to be call when AppInstallID (aiid) is got. */
    @NonNull
    private final List<Callback<Pair<String, IDsError>>> pendingAiid = new ArrayList<>();

    /**
     * Private constructor for singleton.
     */
    private IDs()
    {
    }

    /**
     * Get android id which is used as deviceInstallId.
     *
     * @param context the context
     * @return android id.
     */
    @SuppressLint("HardwareIds")
    private static String getAndroidId(Context context)
    {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Check ids class is initialized or not.
     *
     * @return true if initialized, otherwise return false.
     */
    private boolean isInit()
    {
        // Initialization means only that a context is stored. init can run again and replaces it.
        return context != null;
    }

    /**
     * Initialize IDs.
     *
     * @param context application context.
     */
    public void init(@NonNull Context context)
    {
        // The application context is kept so the static singleton holds no Activity.
        this.context = context.getApplicationContext();
        // Computed synchronously, so deviceInstallId is ready as soon as init returns, unlike the
        // other IDs.
        deviceInstallId = Md5Utils.md5FromString(getAndroidId(this.context));
        updateIds(context);
    }

    /** Request the IDs from the provider and deliver them to the pending callbacks. */
    private void updateIds(@NonNull final Context context)
    {
        synchronized (this)
        {
            // The three callbacks may arrive on other threads. Each one takes the IDs lock itself.
            // The lock is re-entrant if a callback arrives on this thread.
            IDsProvider.updateIds(context, upgradeCuid, gaid ->
            {
                // update GAID
                synchronized (IDs.this)
                {
                    isGaidGot = true;
                    IDs.this.gaid = gaid;
                    if (!pendingGaid.isEmpty())
                    {
                        for (Callback<Pair<String, IDsError>> onComplete : pendingGaid)
                        {
                            // Callbacks run while holding the IDs lock, so a blocking callback
                            // stalls every getter.
                            onComplete.onComplete(new Pair<>(IDs.this.gaid, IDsError.NOT_ERR));
                        }
                        // Cleared after delivery so each waiting callback fires once.
                        pendingGaid.clear();
                    }
                }
            }, cuid ->
            {
                // update cuid and cuid type
                synchronized (IDs.this)
                {
                    isCuidGot = true;
                    IDs.this.cuid = cuid.first;
                    IDs.this.cuidType = cuid.second;
                    if (!pendingCuid.isEmpty())
                    {
                        for (Callback<Pair<Pair<String, CUIDType>, IDsError>> callback : pendingCuid)
                        {
                            callback.onComplete(new Pair<>(cuid, IDsError.NOT_ERR));
                        }
                        pendingCuid.clear();
                    }
                }
            }, upgradeAppInstallId ->
            {
                // update app install id
                synchronized (IDs.this)
                {
                    isAiidGot = true;
                    IDs.this.appInstallId = upgradeAppInstallId;
                    if (!pendingAiid.isEmpty())
                    {
                        for (Callback<Pair<String, IDsError>> callback : pendingAiid)
                        {
                            callback.onComplete(new Pair<>(IDs.this.appInstallId, IDsError.NOT_ERR));
                        }
                        pendingAiid.clear();
                    }
                }
            });
        }
    }

    /**
     * Enable GAID tracking.
     */
    public void enableGaid()
    {
        // Before init this does nothing. The request is not retried later.
        if (context != null)
        {
            synchronized (this)
            {
                IDsProvider.enableGaid(context);
                // A fresh request delivers new values and drains the pending lists again.
                updateIds(context);
            }
        }
    }

    /**
     * Set CUID explicitly.
     *
     * Has no effect once IDs is initialized.
     *
     * @param upgradeCuid user id.
     */
    @NonNull
    public IDs setCUID(@Nullable String upgradeCuid)
    {
        synchronized (this)
        {
            // After init the value is ignored, because IDsProvider already received upgradeCuid
            // from init.
            if (!isInit())
            {
                this.upgradeCuid = upgradeCuid;
                this.cuid = upgradeCuid;
            }
        }
        return this;
    }

    /**
     * Get App Install Id (aiid).
     *
     * @return Application install ID and its error.
     */
    @NonNull
    public Pair<String, IDsError> getAppInstallID()
    {
        synchronized (this)
        {
            if (isInit())
            {
                if (!isAiidGot)
                {
                    return new Pair<>("", IDsError.NOT_GOT);
                }
                else
                {
                    return new Pair<>(appInstallId, IDsError.NOT_ERR);
                }
            }
            else
            {
                return new Pair<>("", IDsError.NOT_INIT);
            }
        }
    }

    /**
     * Get App Install Id (aiid) in async mode.
     *
     * @param onComplete callback when it's done
     */
    public void getAppInstallIDAsync(@NonNull final Callback<Pair<String, IDsError>> onComplete)
    {
        synchronized (this)
        {
            if (isAiidGot)
            {
                // Even when ready, the value goes through the executor. The callback never runs on
                // the caller's thread, and it reads the field when it runs, not now.
                IDsProvider.executor.schedule(() -> onComplete.onComplete(new Pair<>(appInstallId, IDsError.NOT_ERR)), 0L, TimeUnit.MILLISECONDS);
                return;
            }
            // Waits for the next aiid delivery. If none arrives, the callback is never called.
            pendingAiid.add(onComplete);
        }
    }

    /**
     * Get CUID or its type.
     *
     * @return CUID, return "" when it's not ready, or it's in fatal error.
     */
    @NonNull
    public Pair<Pair<String, CUIDType>, IDsError> getCUID()
    {
        synchronized (this)
        {
            if (isInit())
            {
                if (!isCuidGot)
                {
                    return new Pair<>(new Pair<>("", CUIDType.NULL), IDsError.NOT_GOT);
                }
                else if (TextUtils.isEmpty(cuid) || cuidType == null)
                {
                    return new Pair<>(new Pair<>("", CUIDType.NULL), IDsError.INIT_ERR);
                }
                return new Pair<>(new Pair<>(cuid, cuidType), IDsError.NOT_ERR);
            }
            else
            {
                return new Pair<>(new Pair<>("", CUIDType.NULL), IDsError.NOT_INIT);
            }
        }
    }

    /**
     * Get CUID in async mode.
     *
     * @param onComplete callback when it's done
     */
    public void getCUIDAsync(@NonNull final Callback<Pair<Pair<String, CUIDType>, IDsError>> onComplete)
    {
        synchronized (this)
        {
            if (isCuidGot)
            {
                // Unlike getCUID, there is no emptiness check, so an empty CUID arrives with
                // NOT_ERR.
                IDsProvider.executor.schedule(() -> onComplete.onComplete(new Pair<>(new Pair<>(cuid, cuidType), IDsError.NOT_ERR)), 0L, TimeUnit.MILLISECONDS);
                return;
            }
            pendingCuid.add(onComplete);
        }
    }

    /**
     * Get the device install ID.
     */
    @NonNull
    public String getDeviceInstallId()
    {
        // Not synchronized. It is "" until init.
        return deviceInstallId;
    }

    /**
     * Get GAID.
     *
     * @return GAID or error code.
     */
    @NonNull
    public Pair<String, IDsError> getGAID()
    {
        synchronized (this)
        {
            if (isInit())
            {
                if (!isGaidGot)
                {
                    return new Pair<>("", IDsError.NOT_GOT);
                }
                else
                {
                    if (TextUtils.isEmpty(gaid)) {
                        // An empty GAID starts a new provider request on every call. This call
                        // still returns the empty value with NOT_ERR.
                        updateIds(context);
                    }
                    return new Pair<>(gaid, IDsError.NOT_ERR);
                }
            }
            else
            {
                return new Pair<>("", IDsError.NOT_INIT);
            }
        }
    }


    /**
     * Get GAID in async mode.
     *
     * @param onComplete the callback.
     */
    public void getGAIDAsync(@NonNull final Callback<Pair<String, IDsError>> onComplete)
    {
        synchronized (this)
        {
            if (isGaidGot)
            {
                // Same executor hand-off as getAppInstallIDAsync. gaid is read when the task runs.
                IDsProvider.executor.schedule(() -> onComplete.onComplete(new Pair<>(gaid, IDsError.NOT_ERR)), 0L, TimeUnit.MILLISECONDS);
                return;
            }
            pendingGaid.add(onComplete);
        }
    }
}
