/*
 * Forwards a positive-button click to the builder's positiveListener with the builder's dialog and
 * BUTTON_POSITIVE, skipping any click that ButtonUtil reports as a fast repeat on the same view
 * id.
 */
package com.zalbezo.sdkactivity.fb;

import android.content.DialogInterface;
import android.view.View;

import com.zalbezo.tool.ButtonUtil;

class PositiveButtonListener implements View.OnClickListener{
	
	final UpdateDialog.UpdateDialogBuilder builder;
	
	PositiveButtonListener(UpdateDialog.UpdateDialogBuilder builder){
		this.builder = builder;
	}
	
	@Override
	public void onClick(View v) {
		if (ButtonUtil.isFastDoubleClick(v.getId())) {
            return;
        }
		builder.positiveListener.onClick(builder.dialog, DialogInterface.BUTTON_POSITIVE);
		
	}

}
