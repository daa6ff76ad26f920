/*
 * Forwards a negative-button click to the builder's negativeListener with the builder's dialog and
 * BUTTON_NEGATIVE, skipping any click that ButtonUtil reports as a fast repeat on the same view
 * id.
 */
package com.zalbezo.sdkactivity.fb;

import android.content.DialogInterface;
import android.view.View;

import com.zalbezo.tool.ButtonUtil;

class NegativeButtonListener implements View.OnClickListener{
	
	final UpdateDialog.UpdateDialogBuilder builder;
	
	NegativeButtonListener(UpdateDialog.UpdateDialogBuilder builder){
		this.builder = builder;
	}
	
	@Override
	public void onClick(View v) {
		if (ButtonUtil.isFastDoubleClick(v.getId())) {
            return;
        }
		builder.negativeListener.onClick(builder.dialog, DialogInterface.BUTTON_NEGATIVE);
	}

}
