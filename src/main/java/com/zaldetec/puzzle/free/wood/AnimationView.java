/*
 * Abstract FrameLayout base for animations that cover a view: subclasses implement playAnimation
 * and call the listener's onFinish when they are done. All constructors chain to the
 * three-argument one, which installs an empty click listener.
 */
package com.zaldetec.puzzle.free.wood;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class AnimationView extends FrameLayout {

    public AnimationView(@NonNull Context context) {
        this(context, null);
    }

    public AnimationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Consumes clicks on this view.
        setOnClickListener(v -> {

        });
    }

    public abstract void playAnimation(OnAnimationFinishListener listener);

    public interface OnAnimationFinishListener {
        void onFinish();
    }
}
