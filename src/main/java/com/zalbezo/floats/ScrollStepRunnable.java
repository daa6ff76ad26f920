/*
 * Posted between slide frames; it sends message 2 so FloatHandler moves the window one more step.
 */
package com.zalbezo.floats;

class ScrollStepRunnable implements Runnable {

    final FloatHandler owner;

    ScrollStepRunnable(FloatHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.handler.sendEmptyMessage(2);
    }
}
