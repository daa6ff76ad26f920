/*
 * Receives the Facebook invite result and, when the invite reached at least one recipient, passes
 * the joined recipient list to the invite layout's handler as a report message; cancel and error
 * are only logged.
 */
package com.zalbezo.sdkactivity.fb;

import android.os.Message;

import com.zalbezo.gp.listener.OnFacebookInviteListener;
import com.zalbezo.tool.LogUtil;

import java.util.List;

class FacebookInviteCallback implements OnFacebookInviteListener {
	
	final UIInviteLayout layout;
	
	FacebookInviteCallback(UIInviteLayout layout){
		this.layout = layout;
	}
	
	@Override
	public void onSuccess(String requestId, List<String> to) {
		if (requestId != null) {
			if(to != null && to.size() > 0) {
				// Joins recipients with "|" and then drops the trailing separator, so ["a","b"]
				// gives "a|b"; the size check above keeps deleteCharAt from running on an empty
				// buffer.
				StringBuffer sb = new StringBuffer();
				for (String s : to) {
					sb.append(s);
					sb.append("|");
				}
				sb.deleteCharAt(sb.length() - 1);
				Message message = layout.handler.obtainMessage();

				message.what = layout.msgReportInvite;
				message.obj = sb.toString();
				layout.handler.sendMessage(message);
			}
		}
	}
	@Override
	public void onCancel() {
		LogUtil.d("facebookCallback onCancel");
	}
	@Override
	public void onError(String error) {
		LogUtil.d("facebookCallback"+error);
	}
}
