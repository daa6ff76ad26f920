/*
 * Shows a splash video in a full-screen dialog and records in shared preferences, under "isshow",
 * whether the splash is shown this time. The static show overloads decide this from the
 * "eyouchannel" data value and the zalbezo_type string resource, then build the dialog through
 * initUI and display it. initUI wires prepared, completion and error listeners. The prepared
 * listener adds a size listener that fills mVideoWidth, mVideoHeight and scale, then calls
 * refreshPortraitScreen to fit the view. The listeners read this object's package-private fields
 * directly and end the splash by dismissing mDialog.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zalbezo.gp.listener.OnSplashVideoListener;
import com.zalbezo.splash.CustomVideoView;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.ScreenUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

public class SplashView {

    /**
     * Rebuilt by each initUI call; the listener classes and DismissRunnable read it and dismiss
     * it.
     */
    Dialog mDialog;
    CustomVideoView videoview;
    ImageView ivLogo;
    /**
     * Video width over height, set by the size listener; multiplying a height by it gives the
     * displayed width.
     */
    float scale;
    /**
     * Counts show and dismiss calls together and is never reset; dismiss only closes the dialog
     * once it reaches 3.
     */
    private int count;
    private  int delay;
    /**
     * Source video size from the size listener; refreshPortraitScreen later overwrites mVideoWidth
     * with the displayed width.
     */
    int mVideoWidth;
    int mVideoHeight;
    /**
     * Fixed display height for the video; 0 means the height is derived from the screen.
     */
    int showVideoHeight;
    Activity mActivity;
    OnSplashVideoListener onSplashVideoListener;
    /**
     * Shared by both getInstance overloads, so either one may return an instance built by the
     * other.
     */
    private static SplashView instance;
    /**
     * Lazy singleton per activity: a call with another activity gets a new instance for it; a later
     * call with the same activity and another listener still returns the first instance.
     */
    public static SplashView getInstance(Activity mActivity) {
        // Checked again under the lock so that two threads racing on first use build only one
        // instance.
        if(instance == null || instance.mActivity != mActivity) {
            synchronized (SplashView.class) {
                if(instance == null || instance.mActivity != mActivity) {
                    instance = new SplashView(mActivity);
                }
            }
        }
        return instance;
    }

    /**
     * Unlike the single-argument overload, a new instance built here creates its dialog at
     * construction.
     */
    public static SplashView getInstance(Activity mActivity, OnSplashVideoListener onSplashVideoListener) {
        if(instance == null || instance.mActivity != mActivity) {
            synchronized (SplashView.class) {
                if(instance == null || instance.mActivity != mActivity) {
                    instance = new SplashView(mActivity, onSplashVideoListener);
                }
            }
        }
        return instance;
    }

    /**
     * Skips the splash for the "other" and "huanp" channels and allows every other channel value,
     * including a missing one, which becomes "egoogle".
     */
    public static void show(Activity mActicity) {
        String channel=ZalbeZoUtil.getDatainfo(mActicity,"eyouchannel");
        if(channel == null){
            channel = "egoogle";
        }else {
            channel = ZalbeZoUtil.getDatainfo(mActicity,"eyouchannel");
        }
        if(channel.equals("other")|| channel.equals("huanp")) {
            SharedPreferencesUtils.setParam(mActicity,"isshow",false);
        }else {
            String eyou = mActicity.getResources().getString(MResource.getIdByName(mActicity,
                    "string","zalbezo_type"));
            // The splash plays only when the string resource zalbezo_type is exactly "eyou".
            if(!eyou.equals("eyou")){
                SharedPreferencesUtils.setParam(mActicity,"isshow",false);
                return;
            }
            SharedPreferencesUtils.setParam(mActicity,"isshow",true);
            // show() rebuilds the dialog, so an instance from the single-argument constructor gets
            // its first dialog here.
            getInstance(mActicity).show();
        }
    }

    /**
     * Stricter than the one-argument overload: the splash is allowed only when the channel is
     * "egoogle" or missing; any other value stores false.
     */
    public static void show(Activity mActicity, OnSplashVideoListener onSplashVideoListener) {
        String channel=ZalbeZoUtil.getDatainfo(mActicity,"eyouchannel");
        if(channel == null){
            channel = "egoogle";
        }else {
            channel = ZalbeZoUtil.getDatainfo(mActicity,"eyouchannel");
        }
        if(channel.equals("egoogle")) {
            String eyou = mActicity.getResources().getString(MResource.getIdByName(mActicity,
                    "string","zalbezo_type"));
            if(!eyou.equals("eyou")){
                SharedPreferencesUtils.setParam(mActicity,"isshow",false);
                return;
            }
            SharedPreferencesUtils.setParam(mActicity,"isshow",true);
            // An instance created just now already built a dialog in its constructor; show()
            // dismisses that one and builds another before showing it.
            getInstance(mActicity, onSplashVideoListener).show();
        }else {
            SharedPreferencesUtils.setParam(mActicity,"isshow",false);
        }
    }

    /**
     * Stores the caller's flag as it is, with no channel or resource check.
     */
    public static void show(Activity mActicity, boolean isFrist) {
        //本次是否显示闪屏
        SharedPreferencesUtils.setParam(mActicity,"isshow",isFrist);
        if (isFrist) {
            new SplashView(mActicity);
        }
    }

    public SplashView(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * The video listeners read onSplashVideoListener when they fire, not when they are registered,
     * so storing it after initUI still reaches them.
     */
    public SplashView(Activity mActivity, OnSplashVideoListener onSplashVideoListener) {
        this.mActivity = mActivity;
        this.initUI();
        this.onSplashVideoListener = onSplashVideoListener;
    }

    /**
     * Builds a new dialog and video view on each call and starts playback; showing the dialog is
     * left to show().
     */
    public void initUI() {
        mDialog = new Dialog(mActivity, MResource.getIdByName(mActivity, "style", "custom_dialog"));
        mDialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(mActivity, "style", "dialogAnim");
        mDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // requestWindowFeature must come before setContentView, because Android throws if a
        // feature is requested after content is added.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(MResource.getIdByName(mActivity, "layout", "dialog_video"));
        ivLogo = mDialog.findViewById(MResource.getIdByName(mActivity, "id", "iv_logo"));
        videoview = (CustomVideoView) mDialog.findViewById(MResource.getIdByName(mActivity, "id", "videoview"));

        //判断横竖屏,显示不同视频
        if(ScreenUtil.isLandscape(mActivity)){
            videoview.setVideoURI(Uri.parse("android.resource://" + mActivity.getPackageName() + "/" + MResource.getIdByName(mActivity, "raw", "logo_land")));
        }else {
            videoview.setVideoURI(Uri.parse("android.resource://" + mActivity.getPackageName() + "/" + MResource.getIdByName(mActivity, "raw", "logo_port")));
        }
        // KitKat and later use sticky immersive mode, so the bars hide again after a swipe; older
        // versions fall back to low-profile mode.
        int uioptions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        mDialog.getWindow().getDecorView().setSystemUiVisibility(uioptions);
        videoview.setZOrderOnTop(true); //将SurfaceView置于其Window的最顶层
        // The prepared listener registers the size listener, and that listener sizes the view once
        // the video's dimensions are known.
        videoview.setOnPreparedListener(new VideoPreparedListener(this));
        videoview.start();
        videoview.setOnCompletionListener(new VideoCompletionListener(this));
        videoview.setOnErrorListener(new VideoErrorListener(this));
    }


    /**
     * Sets the view height and derives the width as height times scale. For example, a 1920x1080
     * video (scale about 1.78) at height 360 gets width 640. A height of 0 falls back to
     * showVideoHeight. Nothing changes until both video dimensions are positive.
     */
    public void refreshPortraitScreen(int lpHeight) {
        int videoHeight = lpHeight;
        if (videoHeight==0){
            videoHeight=showVideoHeight;
        }
        if (mVideoHeight > 0 && mVideoWidth > 0) {
            // 此处按视频比例动态变化了视频容器的宽度
            int videoWidth = (int) (videoHeight * scale);
            // From here on mVideoWidth holds the displayed width, not the source width, until the
            // size listener resets it.
            mVideoWidth=videoWidth;
            // Sets both the surface buffer size and the custom view's measure, then requests a
            // layout pass to apply them.
            videoview.getHolder().setFixedSize(mVideoWidth, videoHeight);
            videoview.setMeasure(videoWidth, videoHeight);
            videoview.requestLayout();
        }
    }

    /**
     * Each call counts toward the dismiss threshold, drops any earlier dialog and shows a newly
     * built one.
     */
    public void show() {
        count++;
        if (mDialog != null) {
            mDialog.dismiss();
        }
        initUI();
        if (mDialog != null) {
            mDialog.show();
        }
    }

    /**
     * Example: one show() makes count 1; the first dismiss() raises it to 2 and leaves the dialog
     * open, and the second raises it to 3 and closes it.
     */
    public void dismiss() {

        count++;

        if (mDialog != null && count >= 3) {
           mDialog.dismiss();
        }
    }
}
