/*
 * Passes an invite HTTP reply to UIInviteLayout.parseInviteResponse, or shows a short
 * network-error toast on the layout's activity when the request fails.
 */
package com.zalbezo.sdkactivity.fb;

import android.widget.Toast;

import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.MResource;

import okhttp3.Call;

class InviteResponseCallback implements EyouCallBack {
	
	final UIInviteLayout layout;
	
	InviteResponseCallback(UIInviteLayout layout){
		this.layout = layout;
	}

	@Override
	public void onResponse(String response, int id) {
		layout.parseInviteResponse(response);
	}

	@Override
	public void onError(Call call, Exception e, int id) {
		Toast.makeText(layout.activity, MResource.getIdByName(layout.activity,"string","network_error"), Toast.LENGTH_SHORT).show();
	}

}
