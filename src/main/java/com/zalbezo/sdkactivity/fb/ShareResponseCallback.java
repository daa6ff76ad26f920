/*
 * Logs the share endpoint's reply and hands it to UIShareLayout.handleShareResponse; a failed
 * request only shows a network-error toast and leaves the layout's state unchanged.
 */
package com.zalbezo.sdkactivity.fb;

import android.widget.Toast;

import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;

import okhttp3.Call;

class ShareResponseCallback implements EyouCallBack {
	
	final UIShareLayout layout;
	
	ShareResponseCallback(UIShareLayout layout){
		this.layout = layout;
	}

	@Override
	public void onResponse(String response,int id) {
		LogUtil.d("facebook share response:" + response);
		layout.handleShareResponse(response);
	}

	@Override
	public void onError(Call call, Exception e, int id) {
		Toast.makeText(layout.activity, MResource.getIdByName(layout.activity,"string","network_error"), Toast.LENGTH_SHORT).show();		
	}
}
