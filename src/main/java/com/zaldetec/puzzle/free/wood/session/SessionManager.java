package com.zaldetec.puzzle.free.wood.session;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.zaldetec.puzzle.free.wood.PuzzleApplication;
import com.zaldetec.puzzle.free.wood.unity.UnityBridgeInterface;

import java.util.concurrent.TimeUnit;

/**
 * The session management class.
 *
 * This class monitors app's status switching between foreground and background.
 */
public class SessionManager
{
    /** the log tag */
    private static final String TAG = "SessionManager";

    /** indicate the stop action of session's end moment */
    private boolean isStopSessionEndAction = true;

    /** indicate the session is started or not */
    private boolean isSessionStarted = false;

    /** the starting moment of the session */
    private long sessionStartMills = 0;

    /** the moment the last started activity stopped */
    private long sessionStopMills = 0;

    /** keep the instance of the main thread handler */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /** the counter of activity count */
    private int activityCounter;

    /** Runnable of session's end moment, run after the app has stayed in background */
    private Runnable sessionEndAction = new Runnable()
    {
        @Override
        public void run()
        {
            // The end action may already be dequeued on the main thread when stopSessionEndAction
            // runs on another thread. removeCallbacks cannot cancel that run, so this flag does.
            if (isStopSessionEndAction)
            {
                return;
            }
            if (isSessionStarted)
            {
                // Clear the flag before notifying, so the next first onActivityStart opens a new
                // session rather than resuming this one.
                isSessionStarted = false;
                onSessionEnd();
            }
        }
    };


    /**
     * Get the default instance.
     *
     * @return the singleton instance
     */
    public static SessionManager getInstance()
    {
        return ClassHolder.INSTANCE;
    }

    /**
     * The holder class of the singleton instance.
     */
    private static class ClassHolder
    {
        /** singleton instance object */
        private static final SessionManager INSTANCE = new SessionManager();
    }


    /**
     * Hide default constructor.
     */
    private SessionManager()
    {
    }


    /**
     * Return the time the app may stay in background before the session is concluded.
     *
     * The unit is millisecond.
     *
     * @return the keep time.
     */
    private long getTimeoutMills()
    {
        // 10 000 ms. A background stay shorter than this keeps the current session alive.
        return TimeUnit.SECONDS.toMillis(10);
    }


    /**
     * End the session.
     */
    private void onSessionEnd()
    {
        // uptimeMillis does not advance in deep sleep. The session lasts until the app went to the
        // background for good, so the background timeout is not part of it.
        long sessionDuration = sessionStopMills - sessionStartMills;
        Log.d(TAG, "---->>> onSessionEnd: duration = " + sessionDuration);
        UnityBridgeInterface unityBridge = PuzzleApplication.unityBridge;
        if (unityBridge != null) {
            unityBridge.SessionEnd(sessionDuration);
            Log.e("PuzzleApplication", "Session end, duration: "+sessionDuration);
        }

    }


    /**
     * Start a new session.
     */
    private void onSessionStart()
    {
        sessionStartMills = SystemClock.uptimeMillis();
        Log.d(TAG, "---->>> onSessionStart......");

        UnityBridgeInterface unityBridge = PuzzleApplication.unityBridge;
        if (unityBridge != null) {
            unityBridge.SessionStart();
            Log.e("PuzzleApplication", "Session start");
        }
    }


    /**
     * Notify the app switches to background.
     */
    private void onToBackground()
    {
        Log.d(TAG, "---->>> onToBackground......");

        UnityBridgeInterface unityBridge = PuzzleApplication.unityBridge;
        if (unityBridge != null) {
            unityBridge.OnMoveToBackground();
            Log.e("PuzzleApplication", "Move to background");
        }
    }


    /**
     * Notify the app switches to foreground.
     */
    private void onToForeground()
    {
        Log.d(TAG, "---->>> onToForeground......");

        UnityBridgeInterface unityBridge = PuzzleApplication.unityBridge;
        if (unityBridge != null) {
            unityBridge.OnMoveToForeground();
            Log.e("PuzzleApplication", "Move to foreground");
        }
    }


    /**
     * Start the session end moment action.
     */
    private void startSessionEndAction()
    {
        // Remove first so at most one end action is pending. The timeout then counts from the
        // latest stop.
        mainHandler.removeCallbacks(sessionEndAction);
        // Must be cleared before posting, or the posted run would return at once.
        isStopSessionEndAction = false;
        mainHandler.postDelayed(sessionEndAction, getTimeoutMills());
    }


    /**
     * Stop the session end moment action.
     */
    private void stopSessionEndAction()
    {
        isStopSessionEndAction = true;
        mainHandler.removeCallbacks(sessionEndAction);
    }


    /**
     * A method will be called by {@code SessionProvider#call} method when any activation's
     * onStart method is called.
     *
     * This method must be in thread-safe environment, because it will be called by content
     * provider call method which possibly executed on different thread.
     */
    public synchronized void onActivityStart()
    {
        Log.d(TAG, "onActivityStart(), start,thread id = " + Thread.currentThread().getName()
                + ", activityCounter = " + activityCounter);
        // A negative count is reset so that one unmatched stop cannot hide the next foreground
        // transition.
        if (activityCounter < 0)
        {
            activityCounter = 0;
            Log.e(TAG, "onActivityStart() --- ERROR: activity count < 0 !!!");
        }

        // Only the 0 to 1 transition is treated as coming to the foreground.
        if (activityCounter == 0)
        {
            onToForeground();

            // The first activity to start
            if (!isSessionStarted)
            {
                isSessionStarted = true;
                onSessionStart();
            }
            else
            {
                // Returning within the timeout cancels the pending end, so the same session
                // continues.
                stopSessionEndAction();
            }
        }

        activityCounter++;

        Log.d(TAG, "onActivityStart(), end(), activityCounter = " + activityCounter
                + ", thread id = " + Thread.currentThread().getName());
    }


    /**
     * A method will be called by {@code SessionProvider#call} method when any activation's
     * onStop method is called.
     *
     * This method must be in thread-safe environment, because it will be called by content
     * provider call method which possibly executed on different thread.
     */
    public synchronized void onActivityStop()
    {
        Log.d(TAG, "onActivityStop(), start, activity counter = " + activityCounter
                + ", thread id = " + Thread.currentThread().getName());
        activityCounter--;
        if (activityCounter < 0)
        {
            activityCounter = 0;
            Log.e(TAG, "onActivityStop() --- ERROR: activity count < 0 !!!");
        }

        // The last started activity has stopped. The session end is only scheduled here and fires
        // after getTimeoutMills unless a start comes first.
        if (activityCounter == 0)
        {
            sessionStopMills = SystemClock.uptimeMillis();
            onToBackground();
            // end the session if the app stays in background until the timeout
            startSessionEndAction();
        }

        Log.d(TAG, "onActivityStop(), end"
                + ", activityCounter = " + activityCounter
                + ", thread id = " + Thread.currentThread().getName());
    }
}
