/*
 * Routes Facebook share results to UIShareLayout: success calls onShareSuccess, which records and
 * reports the share, while cancel and error only show a short toast.
 */
package com.zalbezo.sdkactivity.fb;

import android.widget.Toast;

import com.zalbezo.gp.listener.OnFacebookShareListener;

class ShareListener implements OnFacebookShareListener {
	
	final UIShareLayout layout;
	
	ShareListener(UIShareLayout layout){
		this.layout = layout;
	}

	@Override
	public void onSuccess() {
		layout.onShareSuccess();
	}
	@Override
	public void onCancel() {
		Toast.makeText(layout.activity.getApplicationContext(), "Publish cancelled", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onError(String error) {
		Toast.makeText(layout.activity.getApplicationContext(), "Error posting story", Toast.LENGTH_SHORT).show();
	}
}
