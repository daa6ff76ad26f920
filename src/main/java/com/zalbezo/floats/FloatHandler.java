/*
 * Main-looper handler that runs the floating button's timed steps on the UI thread. Message 1,
 * sent by HalfHideTask, plays the half-hide animation for the docked side. Message 2 moves the
 * window one frame toward the edge and re-queues itself about every 16 ms until the slide ends,
 * then restarts the hide timer. Message 3 marks a new message.
 */
package com.zalbezo.floats;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class FloatHandler extends Handler {

    final FloatLayout owner;

    FloatHandler(FloatLayout owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // From now on, markNew and refreshNewPointIfNew choose the side-specific dotted
                // background instead of the plain one.
                owner.animDone = true;
                if (owner.rightSide) {
                    owner.animating = true;
                    owner.mainButton.startAnimation(owner.enterRightAnim);
                } else {
                    owner.animating = true;
                    owner.mainButton.startAnimation(owner.enterLeftAnim);
                }
                break;
            case 2:
                // animStep equals animSteps + 1 only after the last frame has been drawn, so taps
                // are enabled again once the slide is over.
                if (owner.animStep == owner.animSteps + 1) {
                    owner.canClick = true;
                }
                // The step count scales with the slide distance. With margin 12, a 540 px slide on
                // a 1080 px wide screen gives 12*2*540/1080 = 12 steps.
                owner.animSteps = (int) (owner.margin * 2 * Math.abs(owner.animDistance) / owner.screenWidth);
                if (owner.animStep <= owner.animSteps) {
                    // Linear steps from moveOffset: at step animSteps the x is moveOffset minus
                    // the full animDistance, which is the target rawX chosen on release.
                    owner.layoutParams.x = (int) (owner.moveOffset - owner.animStep * owner.animDistance / owner.animSteps);
                    try {
                        owner.windowManager.updateViewLayout(owner.rootView, owner.layoutParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    owner.animStep++;
                    // Queues the next frame about 16 ms later; ScrollStepRunnable sends message 2
                    // again.
                    owner.handler.postDelayed(new ScrollStepRunnable(this), 16);
                } else {
                    owner.startTimer();
                }
                break;
            case 3:
                owner.markNew();
                break;
        }
    }
}
