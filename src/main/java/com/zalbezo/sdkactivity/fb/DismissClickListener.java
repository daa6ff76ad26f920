/*
 * Click listener that dismisses the dialog held by the given ExplainDialog.
 */
package com.zalbezo.sdkactivity.fb;

import android.view.View;

class DismissClickListener implements android.view.View.OnClickListener{
	
	final ExplainDialog holder;
	
	DismissClickListener(ExplainDialog holder){
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		holder.dialog.dismiss();
	}

}
