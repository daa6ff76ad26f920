/*
 * Receives the outcome of the share that ShareDialog starts through ShareHelper and only writes it
 * to the log: the result on success, a cancel notice, or the error text.
 */
package com.zalbezo.floats.bind;

import com.zalbezo.tool.LogUtil;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

class FacebookShareCallback implements FacebookCallback<Sharer.Result> {
    final ShareDialog shareDialog;

    FacebookShareCallback(ShareDialog shareDialog) {
        this.shareDialog = shareDialog;
    }

    @Override
    public void onSuccess(Sharer.Result result) {
        LogUtil.d("float_share_fb"+result);
    }

    @Override
    public void onCancel() {
        LogUtil.d("onCancel");
    }

    @Override
    public void onError(FacebookException error) {
        LogUtil.d("error"+error.toString());
    }
}
