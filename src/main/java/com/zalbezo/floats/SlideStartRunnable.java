/*
 * Posted 16 ms after a drag release; the message 2 it sends starts the snap slide in FloatHandler.
 */
package com.zalbezo.floats;

class SlideStartRunnable implements Runnable {

    final FloatLayout owner;

    SlideStartRunnable(FloatLayout owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.handler.sendEmptyMessage(2);
    }
}
