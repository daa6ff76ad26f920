/*
 * Delayed task that closes the splash dialog, reached through the error listener's SplashView, and
 * skips when no dialog was built.
 */
package com.zalbezo.gp.ui;

class DismissRunnable implements Runnable {
    final VideoErrorListener errorHandler;

    DismissRunnable(VideoErrorListener videoErrorListener) {
        this.errorHandler = videoErrorListener;
    }

    @Override
    public void run() {
        if (this.errorHandler.splashView.mDialog != null) {
            this.errorHandler.splashView.mDialog.dismiss();
        }
    }
}
