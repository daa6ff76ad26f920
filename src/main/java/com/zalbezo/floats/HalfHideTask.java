/*
 * Runs once on the Timer thread and, unless a touch is under way or stopTimer has run, asks the
 * main-thread handler to start the half-hide animation.
 */
package com.zalbezo.floats;

import java.util.TimerTask;

class HalfHideTask extends TimerTask {

    final FloatLayout owner;

    HalfHideTask(FloatLayout owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.touching && !owner.timerStopped) {
            owner.handler.sendEmptyMessage(1);
        }
    }
}
