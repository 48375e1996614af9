/*
 * Sets a window's display cutout mode field; PuzzleActivity calls it only on Android P or later.
 */
package com.zaldetec.puzzle.free.wood;

import android.view.WindowManager;

public final class CutoutModeSetter {
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams attributes, int mode) {
        attributes.layoutInDisplayCutoutMode = mode;
    }
}
