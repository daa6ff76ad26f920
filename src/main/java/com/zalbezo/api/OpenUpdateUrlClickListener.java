/*
 * Starts an ACTION_VIEW intent for the stored URL through the update callback's context; this
 * method does not dismiss the dialog.
 */
package com.zalbezo.api;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The update dialog's button: opens the new build's URL.
 */
class OpenUpdateUrlClickListener implements DialogInterface.OnClickListener {
    final UpdateCheckCallback callback;
    final String url;

    OpenUpdateUrlClickListener(UpdateCheckCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Uri.parse takes any string, and startActivity throws ActivityNotFoundException when no
        // app can handle the intent.
        callback.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
