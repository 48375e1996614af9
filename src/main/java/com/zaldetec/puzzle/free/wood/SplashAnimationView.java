/*
 * Inflates the splash layout into this view. When asked to play, it waits a fixed 2000 ms and then
 * tells the listener it has finished.
 */
package com.zaldetec.puzzle.free.wood;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SplashAnimationView extends AnimationView {
    private static final int DEFAULT_SPLASH_TIME = 2000;

    public SplashAnimationView(@NonNull Context context) {
        this(context, null);
    }

    public SplashAnimationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashAnimationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_splash, this, true);
    }

    private static void notifyFinish(OnAnimationFinishListener listener) {
        if (listener != null) {
            listener.onFinish();
        }
    }


    @Override
    public void playAnimation(OnAnimationFinishListener listener) {
        // The delay is posted on this view's message queue, so the listener runs on the UI thread;
        // a null listener is ignored.
        postDelayed(() -> {
            notifyFinish(listener);
        }, DEFAULT_SPLASH_TIME);
    }
}
