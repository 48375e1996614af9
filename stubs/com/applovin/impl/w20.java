// Stand-in for an AppLovin SDK internal that AsyncBufferEnqueuer calls before it sets a crypto
// pattern, and that no served SDK version holds: there is nothing to do here.
package com.applovin.impl;

public final class w20 {
    public static void a() {
    }
}
