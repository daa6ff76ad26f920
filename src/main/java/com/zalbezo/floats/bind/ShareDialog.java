/*
 * Builds and at once shows a full-screen share dialog with three controls, all handled by one
 * onClick that compares view ids resolved by name. The float_share_tw control downloads the
 * picture at imageUrl with OkHttpUtils; ShareImageCallback then hides the progress wheel, saves
 * the bitmap, inserts it into the media store and calls startShareIntent to open the system
 * chooser. The float_share_fb control passes shareLink to ShareHelper with a FacebookShareCallback
 * that only logs. Back closes the dialog and asks the listener to show the login dialog again.
 */
package com.zalbezo.floats.bind;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbezo.api.SdkConfig;
import com.zalbezo.facebook.ShareHelper;
import com.zalbezo.frame.ProgressWheel;
import com.zalbezo.gp.listener.OnDialogShowListener;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zhy.http.okhttp.OkHttpUtils;

public class ShareDialog implements android.view.View.OnClickListener {

    private String  gameId;
    private String clientSecret;
    /**
     * Package-visible because ShareImageCallback uses it for toasts, the content resolver and the
     * share intent.
     */
    Activity activity;
    private OnDialogShowListener dialogListener;
    private Dialog dialog;
    private TextView facebookButton;
    private TextView twitterButton;
    private ProgressWheel progressWheel;
    private String shareLink;
    private String imageUrl;
    private ImageView backButton;

    /**
     * A null listener returns before activity is set, so no dialog is built or shown.
     */
    public ShareDialog(Activity activity, String url, String shareLink, OnDialogShowListener myDialogShowListener) {
        this.dialogListener = myDialogShowListener;
        if (dialogListener == null) {
            LogUtil.d("onRegistListener 监听失败");
            return;
        }
        this.activity = activity;
        // The url argument is the picture to download for the chooser path; shareLink is used only
        // for the Facebook path.
        this.imageUrl=url;
        this.shareLink=shareLink;
        buildDialog();
        loadGameInfo();
    }


    public void loadGameInfo() {
        //read property
        gameId = SdkConfig.getInstance(activity).gameId;
        clientSecret = SdkConfig.getInstance(activity).clientSecret;
        LogUtil.d("GAME_ID:" + gameId);
    }

    /**
     * 创建并显示分享对话框
     */
    public void buildDialog() {
        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "Dialog_Fullscreen"));
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim"); //设置窗口弹出动画
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // One layout serves every game type, unlike the phone form.
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_share_layout"));
        dialog.setCancelable(true);
        twitterButton = dialog.findViewById(MResource.getIdByName(activity, "id", "float_share_tw"));
        facebookButton = dialog.findViewById(MResource.getIdByName(activity, "id", "float_share_fb"));
        backButton = dialog.findViewById(MResource.getIdByName(activity, "id", "float_share_back"));
        // The progress wheel may be missing; both progress helpers check it for null, but the
        // three buttons are used unchecked.
        progressWheel = (ProgressWheel) dialog.findViewById(MResource.getIdByName(activity, "id", "progress_wheel"));
        twitterButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        dialog.show();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == MResource.getIdByName(activity, "id", "float_share_tw")) {
            LogUtil.d("piclink"+imageUrl);
            showProgress();
            // The download runs asynchronously; ShareImageCallback hides the progress wheel.
            OkHttpUtils
                    .get()
                    .url(imageUrl)
                    .build()
                    .execute(new ShareImageCallback(this));
        } else if (v.getId() == MResource.getIdByName(activity, "id", "float_share_fb")) {
            // No progress wheel is shown here, since FacebookShareCallback never hides one.
            ShareHelper.getInstance(activity).share(shareLink, new FacebookShareCallback(this));
        } else if (v.getId() == MResource.getIdByName(activity, "id", "float_share_back")) {
            dialog.dismiss();
            // Dismissing first keeps the login dialog from opening under this one.
            dialogListener.notifyLoginDialogShow();
        }
    }


    /**
     * Shares the JPEG picture at the content URI shareImagePath; shareTips is unused.
     */
    public void startShareIntent(Context context, String shareTitle, String selectText, String shareImagePath, String shareTips) {
        // Example: ShareImageCallback passes ("share", "share", uri, "1"), so the subject and the
        // chooser title are both "share" and the stream is the media-store URI.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, selectText);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(shareImagePath));
        // The read grant lets the app chosen in the chooser open the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(shareIntent, shareTitle));
    }

    private void showProgress() {
        if (progressWheel != null) {
            progressWheel.setVisibility(View.VISIBLE);
            progressWheel.spin();
        }
    }

    /**
     * Package-visible so ShareImageCallback can stop the wheel after both a failed and a
     * successful download.
     */
    final void hideProgress() {
        if (progressWheel != null) {
            progressWheel.stopSpinning();
            progressWheel.setVisibility(View.GONE);
        }
    }

}
