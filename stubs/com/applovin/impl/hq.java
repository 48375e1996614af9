// Stand-in for an AppLovin SDK internal that AsyncBufferEnqueuer calls and no served SDK version
// holds: the device's SDK level and manufacturer, and a cast of a reference known to be non-null.
package com.applovin.impl;

import android.os.Build;

public final class hq {
    public static final int a = Build.VERSION.SDK_INT;
    public static final String c = Build.MANUFACTURER;

    public static <T> T a(T reference) {
        return reference;
    }
}
