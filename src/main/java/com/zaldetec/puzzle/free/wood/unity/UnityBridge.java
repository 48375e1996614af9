/*
 * Constructing this class stores the given bridge in a static application field, which the session
 * notifications read.
 */
package com.zaldetec.puzzle.free.wood.unity;

import android.util.Log;

import com.zaldetec.puzzle.free.wood.PuzzleApplication;

/**
 * Registers the Unity bridge with the application.
 */
public class UnityBridge
{
    public UnityBridge(UnityBridgeInterface unityBridge)
    {
        // SessionManager skips its Unity notifications while this field is null.
        PuzzleApplication.unityBridge = unityBridge;

        Log.e("PuzzleApplication", "Init unity bridge");
    }
}
