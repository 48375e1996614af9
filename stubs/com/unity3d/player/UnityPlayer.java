// Plain stand-in for the Unity engine's player view, which is not rebuilt here: an empty view
// group that the game screen adds its splash to. No engine runs, so quit() has nothing to stop.
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public UnityPlayer(Context context) {
        super(context);
    }

    public void quit() {
    }
}
