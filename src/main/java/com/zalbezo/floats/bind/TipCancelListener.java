/*
 * Handles the cancel view of a TipDialog: it ignores too-fast repeat taps, turns off the button's
 * clickability, then forwards the built dialog with BUTTON_NEGATIVE to the negative listener.
 */
package com.zalbezo.floats.bind;

import android.app.Dialog;
import android.view.View;

import com.zalbezo.tool.ButtonUtil;

class TipCancelListener implements View.OnClickListener{
    final TipDialog.Builder builder;

    TipCancelListener(TipDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View view) {
        if(ButtonUtil.isFastDoubleClick(view.getId())) {
            return;
        }
        builder.negativeButton.setClickable(false);
        builder.negativeListener.onClick(builder.dialog, Dialog.BUTTON_NEGATIVE);
    }
}
