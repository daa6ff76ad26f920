/*
 * Handles a playback failure: it shows the logo image, reports completion to the splash listener
 * at once, and closes the dialog 1.5 seconds later.
 */
package com.zalbezo.gp.ui;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;

import com.zalbezo.tool.LogUtil;

class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final SplashView splashView;

    VideoErrorListener(SplashView splashView1) {
        this.splashView = splashView1;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        this.splashView.ivLogo.setVisibility(View.VISIBLE);
        if(this.splashView.onSplashVideoListener!=null) {
            this.splashView.onSplashVideoListener.onCompletion();
        }
        new Handler().postDelayed(new DismissRunnable(this), 1500);
        LogUtil.d("videoview onError "+"========");
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener, which would close the dialog at once.
        return true;
    }
}
