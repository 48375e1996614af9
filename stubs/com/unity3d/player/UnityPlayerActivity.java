// Plain stand-in for the Unity engine's player activity, which is not rebuilt here: it makes the
// UnityPlayer view and shows it as the screen's content, so the game screen's own code can run.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    /**
     * Unity's activity forwards pause, resume and destroy to the player, but this stub does not.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }
}
