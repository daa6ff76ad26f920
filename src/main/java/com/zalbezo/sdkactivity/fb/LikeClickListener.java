/*
 * Opens the like link in the Facebook app and stores isLiked as "0", which hides the like badge
 * the next time GiftDialog is built.
 */
package com.zalbezo.sdkactivity.fb;

import android.view.View;

import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

class LikeClickListener implements View.OnClickListener{
	
	final UILikeLayout layout;
	
	LikeClickListener(UILikeLayout layout){
		this.layout = layout;
	}
	
	@Override
	public void onClick(View v) {
		ZalbeZoUtil.getInstance().openFacebookApp(layout.activity, layout.likeLink);
        SharedPreferencesUtils.setParam(layout.activity, "isLiked", "0");
	}
}
