package com.zalbezo.floats;

import com.zalbezo.floats.bind.ShareDialog;
import com.zalbezo.gp.listener.AppInfoListener;

/**
 * On a successful config fetch, it opens the share dialog with the first and third values. Failure
 * is ignored.
 */
class ShareInfoCallback implements AppInfoListener {

    final ShareClickListener owner;

    ShareInfoCallback(ShareClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String s, String s1, String s2, String s3) {
        ShareDialog shareDialog = new ShareDialog(owner.owner.activity, s, s2, new ShareDialogListener(this));
    }

    @Override
    public void onFaile(String s) {

    }
}
