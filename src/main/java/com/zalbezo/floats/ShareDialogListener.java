/*
 * Holds the ShareInfoCallback that made it; the dialog-show notification it receives causes no
 * action.
 */
package com.zalbezo.floats;

import com.zalbezo.gp.listener.OnDialogShowListener;

class ShareDialogListener implements OnDialogShowListener {

    final ShareInfoCallback owner;

    ShareDialogListener(ShareInfoCallback owner) {
        this.owner = owner;
    }

    @Override
    public void notifyLoginDialogShow() {

    }
}
