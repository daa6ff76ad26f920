package com.zalbezo.floats;

import com.zalbezo.floats.bind.ShareDialog;
import com.zalbezo.gp.listener.AppInfoListener;

/**
 * On a successful config fetch, it opens the share dialog with the share picture and url. Failure
 * is ignored.
 */
class ShareInfoCallback implements AppInfoListener {

    final ShareClickListener owner;

    ShareInfoCallback(ShareClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String sharePic, String content, String url, String appUrl) {
        // sharePic becomes the dialog's download URL and url its share link; content and appUrl
        // are dropped.
        new ShareDialog(owner.owner.activity, sharePic, url, new ShareDialogListener(this));
    }

    @Override
    public void onFaile(String s) {

    }
}
