/*
 * Handles the confirm view of a PwdDialog: it drops too-fast repeat taps, turns off the button's
 * clickability, and passes the dialog with BUTTON_POSITIVE to the positive listener.
 */
package com.zalbezo.floats.bind;

import android.app.Dialog;
import android.view.View;

import com.zalbezo.tool.ButtonUtil;

class PwdOkListener implements View.OnClickListener{
    final PwdDialog.Builder builder;

    PwdOkListener(PwdDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View view) {
        if(ButtonUtil.isFastDoubleClick(view.getId())) {
            return;
        }
        builder.positiveButton.setClickable(false);
        builder.positiveListener.onClick(builder.dialog, Dialog.BUTTON_POSITIVE);
    }
}
