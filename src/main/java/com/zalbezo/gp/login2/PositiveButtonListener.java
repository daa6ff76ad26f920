/*
 * Forwards a tap on the custom dialog's positive-button layout to the builder's listener as
 * BUTTON_POSITIVE, with the built dialog as the source. Taps are dropped when
 * ButtonUtil.isFastDoubleClick reports true for the view id.
 */
package com.zalbezo.gp.login2;

import android.content.DialogInterface;
import android.view.View;

import com.zalbezo.tool.ButtonUtil;

class PositiveButtonListener implements View.OnClickListener {
    final CustomDialog.Builder builder;

    PositiveButtonListener(CustomDialog.Builder builder) {
        this.builder = builder;
    }
    @Override
    public void onClick(View v) {
        if (ButtonUtil.isFastDoubleClick(v.getId()))
            return;
        else {
            builder.positiveListener
                    .onClick(builder.customDialog, DialogInterface.BUTTON_POSITIVE);
        }
    }
}
