// Stand-in for an AppLovin SDK internal that AsyncBufferEnqueuer calls and no served SDK version
// holds: a condition variable. c() closes it, a() blocks until it is open, e() opens it.
package com.applovin.impl;

public class g4 {
    private boolean isOpen;

    public synchronized void c() {
        isOpen = false;
    }

    public synchronized void a() throws InterruptedException {
        while (!isOpen) {
            wait();
        }
    }

    public synchronized void e() {
        isOpen = true;
        notifyAll();
    }
}
