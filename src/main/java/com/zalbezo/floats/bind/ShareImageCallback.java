package com.zalbezo.floats.bind;

import android.graphics.Bitmap;

import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.LogUtil;
import com.zhy.http.okhttp.callback.BitmapCallback;

import okhttp3.Call;

/**
 * Receives the downloaded share image, stores it in the gallery, then opens the system share
 * chooser.
 */
class ShareImageCallback extends BitmapCallback {
    final ShareDialog2 shareDialog;

    ShareImageCallback(ShareDialog2 shareDialog) {
        this.shareDialog = shareDialog;
    }

    /**
     * Errors are ignored, so the progress wheel stays spinning if the download fails.
     */
    @Override
    public void onError(Call call, Exception e, int id) {

    }

    @Override
    public void  onResponse(Bitmap bitmap, int id) {
        LogUtil.d("bitmap" + bitmap);
        shareDialog.hideProgress();
        ZalbeZoUtil.getInstance();
        ZalbeZoUtil.saveShareImageToGallery(shareDialog.activity,bitmap);
        // The chooser gets "1" as its text extra, not the saved image or a path.
        shareDialog.startShareIntent(shareDialog.activity, "share", "share", "", "1");
    }
}
