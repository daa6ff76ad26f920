/*
 * Logs a like HTTP reply and passes it to UILikeLayout.parseLikeResponse; on failure it shows a
 * network-error toast and hides the layout's progress display, so the progress does not stay up
 * after an error.
 */
package com.zalbezo.sdkactivity.fb;

import android.widget.Toast;

import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;

import okhttp3.Call;

class LikeResponseCallback implements EyouCallBack {
	
	final UILikeLayout layout;
	
	LikeResponseCallback(UILikeLayout layout){
		this.layout = layout;
	}
	
	@Override
	public void onResponse(String response, int id) {
		LogUtil.d("FACEBOOK_LIKE"+response);
		layout.parseLikeResponse(response);
	}

	@Override
	public void onError(Call call, Exception e, int id) {
		Toast.makeText(layout.activity, MResource.getIdByName(layout.activity, "string", "network_error"),Toast.LENGTH_SHORT).show();
		layout.hideProgress();
	}	

}
