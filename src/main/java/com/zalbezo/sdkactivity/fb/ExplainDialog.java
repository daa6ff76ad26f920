package com.zalbezo.sdkactivity.fb;

import android.app.Activity;

import com.zalbezo.frame.MaterialDialog;
import com.zalbezo.tool.MResource;

/**
 * Shows a gift page's explanation text from the server; its button closes it.
 */
public class ExplainDialog {

	MaterialDialog dialog;

	/**
	 * text is whatever Explain the server last sent, and may be empty or null. Tapping outside
	 * closes the dialog as well.
	 */
	public ExplainDialog(Activity activity, String text) {
		dialog = new MaterialDialog(activity)
				.setMessage(text)
				.setCanceledOnTouchOutside(true)
				.setPositiveButton(activity.getString(MResource.getIdByName(activity, "string", "im_ok")), new DismissClickListener(this));
		dialog.show();
	}
}
