/*
 * Dialog button listener that only dismisses its dialog; it serves as the update prompt's close
 * option.
 */
package com.zalbezo.api;

import android.content.DialogInterface;

class DismissOnClickListener implements DialogInterface.OnClickListener {
	final UpdateCheckCallback callback;

	DismissOnClickListener(UpdateCheckCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
