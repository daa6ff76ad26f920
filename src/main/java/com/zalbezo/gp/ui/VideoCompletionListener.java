/*
 * Ends the splash when the video finishes. It closes the dialog directly, bypassing
 * SplashView.dismiss and its counter, then tells the splash listener, if one is set, that playback
 * completed.
 */
package com.zalbezo.gp.ui;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    final SplashView splashView;

    VideoCompletionListener(SplashView splashView) {
        this.splashView = splashView;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
      splashView.mDialog.dismiss();
        if (this.splashView.onSplashVideoListener != null) {
            this.splashView.onSplashVideoListener.onCompletion();
        }
    }
}
