/*
 * Dismisses the dialog held in the SDK's rationaleDialog field, which it reaches through the
 * denial handler; the click does nothing else.
 */
package com.zalbezo.api;

import android.view.View;

/**
 * The rationale dialog's button: closes it.
 */
class DismissClickListener implements View.OnClickListener {
    final PermissionDeniedHandler handler;

    DismissClickListener(PermissionDeniedHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        handler.sdk.rationaleDialog.dismiss();
    }
}
