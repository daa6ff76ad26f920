package com.zalbezo.floats.bind;

import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.LogUtil;
import com.zhy.http.okhttp.callback.BitmapCallback;

import okhttp3.Call;

/**
 * Receives the downloaded share image, stores it in the gallery, then opens the system share
 * chooser.
 */
class ShareImageCallback extends BitmapCallback {
    final ShareDialog shareDialog;

    ShareImageCallback(ShareDialog shareDialog) {
        this.shareDialog = shareDialog;
    }

    /**
     * A failed download stops the progress wheel and tells the user.
     */
    @Override
    public void onError(Call call, Exception e, int id) {
        shareDialog.hideProgress();
        EyouToast.showToRes(shareDialog.activity, "network_error");
    }

    @Override
    public void  onResponse(Bitmap bitmap, int id) {
        LogUtil.d("bitmap" + bitmap);
        shareDialog.hideProgress();
        ZalbeZoUtil.saveShareImageToGallery(shareDialog.activity,bitmap);
        // The chooser gets the picture as a media-store content URI, which other apps can read.
        String image = MediaStore.Images.Media.insertImage(shareDialog.activity.getContentResolver(), bitmap, "share", null);
        if (image != null) {
            shareDialog.startShareIntent(shareDialog.activity, "share", "share", image, "1");
        }
    }
}
