package com.zaldetec.puzzle.free.wood.unity;

/**
 * Interface exposed to Unity.
 */
public interface UnityBridgeInterface
{

    /**
     * SessionManager does not call this or OnGetCustomerUserID. It uses only the foreground,
     * background and session methods below.
     */
    public void OnConnectionChanged(String status);

    public void OnGetCustomerUserID(String customerUserId);

    /**
     * Notify the activity switch to background status.
     */
    public void OnMoveToBackground();

    /**
     * Notify the activity switch to foreground status.
     */
    public void OnMoveToForeground();

    /**
     * Notify the session stops.
     *
     * @param durationMills Session duration in milliseconds.
     */
    public void SessionEnd(long durationMills);

    /**
     * Notify a new session starts.
     */
    public void SessionStart();
}
