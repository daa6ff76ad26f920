/*
 * Receives the video's dimensions and stores them on the SplashView along with their
 * width-to-height ratio. It then picks a display height from the orientation and screen and
 * resizes the view through refreshPortraitScreen.
 */
package com.zalbezo.gp.ui;

import android.media.MediaPlayer;
import android.view.WindowManager;

import com.zalbezo.tool.ScreenUtil;

class VideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {

    final VideoPreparedListener preparedListener;

    VideoSizeChangedListener(VideoPreparedListener videoPreparedListener) {
        this.preparedListener = videoPreparedListener;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

        this.preparedListener.splashView.mVideoWidth = mp.getVideoWidth();
        this.preparedListener.splashView.mVideoHeight = mp.getVideoHeight();

        WindowManager wm = this.preparedListener.splashView.mActivity.getWindowManager();
        // A zero video height gives an infinite or NaN scale, but refreshPortraitScreen skips
        // resizing unless both dimensions are positive.
        this.preparedListener.splashView.scale = (float) this.preparedListener.splashView.mVideoWidth / (float) this.preparedListener.splashView.mVideoHeight;
        // The default height is a third of the display height in pixels, e.g. 1080 gives 360;
        // showVideoHeight overrides it when nonzero.
        if(ScreenUtil.isLandscape(this.preparedListener.splashView.mActivity)){
            //未指定高度时按屏幕高度的三分之一计算
            int lpHeight = this.preparedListener.splashView.showVideoHeight == 0 ? wm.getDefaultDisplay().getHeight()/3 : this.preparedListener.splashView.showVideoHeight;
            // Both orientations call refreshPortraitScreen, whatever its name suggests; only the
            // chosen height differs.
            this.preparedListener.splashView.refreshPortraitScreen(lpHeight);
        }else {
            //未指定高度时按屏幕高度的三分之一加十五分之一计算
            int lpHeight = this.preparedListener.splashView.showVideoHeight == 0 ? wm.getDefaultDisplay().getHeight()/3+wm.getDefaultDisplay().getHeight()/15 : this.preparedListener.splashView.showVideoHeight;
            // Example for a portrait display height of 1920: 1920/3 + 1920/15 = 640 + 128 = 768.
            // Each division truncates on its own.
            this.preparedListener.splashView.refreshPortraitScreen(lpHeight);
        }
    }
}
