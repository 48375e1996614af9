// Stand-in for an AppLovin SDK internal that AsyncBufferEnqueuer calls and no served SDK version
// holds: a null check that returns its argument.
package com.applovin.impl;

public final class f1 {
    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
