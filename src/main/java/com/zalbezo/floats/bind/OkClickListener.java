/*
 * Mirrors CancelClickListener for the ok button. Repeated taps by view id are skipped, the button
 * is disabled, and okListener gets BUTTON_POSITIVE; the dialog is not dismissed here.
 */
package com.zalbezo.floats.bind;

import android.content.DialogInterface;
import android.view.View;

import com.zalbezo.tool.ButtonUtil;

class OkClickListener implements View.OnClickListener {
    final HideDialog.Builder builder;

    OkClickListener(HideDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        if (ButtonUtil.isFastDoubleClick(v.getId())) return;
        builder.okButton.setClickable(false);
        builder.okListener.onClick(builder.dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
