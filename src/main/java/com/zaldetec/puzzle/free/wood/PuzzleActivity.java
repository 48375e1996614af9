/*
 * Hosts the Unity player and lays a static splash image over it until hideSplash fades the image
 * out. onCreate builds on the view tree that super.onCreate sets up and publishes the activity
 * through NativeAPI.gameActivity. On Android P and later it keeps the window out of display
 * cutouts. It also registers a connectivity receiver, which onDestroy unregisters.
 */
package com.zaldetec.puzzle.free.wood;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.unity3d.player.UnityPlayerActivity;

public class PuzzleActivity extends UnityPlayerActivity {
    private NetworkStatusReceiver networkStatusReceiver;
    private boolean destroyed = false;
    private ViewGroup rootView;
    private ImageView fakeSplashView;

    /**
     * Fades the splash to transparent over 200 ms and then sets it to GONE so it no longer takes
     * part in layout or touch; it does nothing before onCreate has made the view.
     */
    public void hideSplash() {
        if (fakeSplashView != null) {
            fakeSplashView.animate().alpha(0).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    fakeSplashView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must follow super.onCreate, which puts the view in the content frame. The splash is
        // added as that view's last child, so it draws above the earlier children.
        rootView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        fakeSplashView = new ImageView(this);
        fakeSplashView.setImageResource(R.drawable.unity_static_splash);
        fakeSplashView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rootView.addView(fakeSplashView);
        NativeAPI.gameActivity = this;
        if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            CutoutModeSetter.setLayoutInDisplayCutoutMode(lp, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER);
            getWindow().setAttributes(lp);
        }
        if (networkStatusReceiver == null) {
            networkStatusReceiver = new NetworkStatusReceiver();
        }
        // Paired with the unregisterReceiver call in onDestroy; the receiver is registered once
        // per onCreate.
        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkStatusReceiver, networkFilter);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
            // The Unity player's views are removed and the player is quit before super.onDestroy
            // runs; after that the receiver from onCreate is released.
            if (mUnityPlayer != null) {
                mUnityPlayer.removeAllViews();
                mUnityPlayer.quit();
            }
        unregisterReceiver(networkStatusReceiver);
        super.onDestroy();
        destroyed = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
