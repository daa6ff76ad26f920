/*
 * Registers the size listener once the video is prepared, so sizing starts only after the player
 * knows the video's dimensions.
 */
package com.zalbezo.gp.ui;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final SplashView splashView;

    VideoPreparedListener(SplashView splashView) {
        this.splashView = splashView;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.setOnVideoSizeChangedListener(new VideoSizeChangedListener(this));
    }
}
