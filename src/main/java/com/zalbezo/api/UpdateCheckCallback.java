/*
 * Handles the update-check reply: it stores several UI flags in shared preferences and, when the
 * server enables it, shows an update dialog.
 */
package com.zalbezo.api;

import android.content.Context;

import com.zalbezo.sdkactivity.fb.UpdateDialog.UpdateDialogBuilder;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateCheckCallback implements EyouCallBack {
	final Context context;
	final ApiClient api;

	UpdateCheckCallback(ApiClient api, Context context) {
		this.api = api;
		this.context = context;
	}

	@Override
	public void onResponse(String response, int id) {
		try {
			JSONObject json = new JSONObject(response);
			// optString returns an empty string for a missing key, so absent fields never throw;
			// only a body that is not JSON reaches the catch.
			String status = json.optString("Status");
			String upgradeDesc = json.optString("uprDesc");
			String buildUrl = json.optString("urlBuildid");
			String upgradeSwitch = json.optString("switch");
			String isUpdate = json.optString("isUpdate");
            String isShowFloat = json.optString("isShowFloat");
            String isShowContact = json.optString("isShowContact");
            String isLoginBtn = json.optString("isLoginBtn");
            // These flags are saved on every parsed reply, before and apart from the dialog
            // decision.
            SharedPreferencesUtils.setParam(this.context,  "isLoginBtn", isLoginBtn);
            SharedPreferencesUtils.setParam(this.context,  "isShowFloat", isShowFloat);
            SharedPreferencesUtils.setParam(this.context,  "isShowContact", isShowContact);

            String googleLoginFlag = json.optString("googleloginflag");
			SharedPreferencesUtils.setParam(this.context,  "googleloginflag", googleLoginFlag);
			// The dialog needs both Status 1 and switch 1. Only isUpdate 0 adds a close button, so
			// any other value leaves the update button as the only choice.
			if (status.equals("1") && upgradeSwitch.equals("1")) {
				UpdateDialogBuilder builder = new UpdateDialogBuilder(context);
				builder.setMessage(upgradeDesc);
				builder.setPositiveButton(new OpenUpdateUrlClickListener(this, buildUrl));
				// 非强制更新时允许关闭对话框
				if (isUpdate.equals("0")) {
					builder.setNegativeButton(new DismissOnClickListener(this));
				}
				builder.create().show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.d("response" + response);
	}

	@Override
	public void onError(Call call, Exception e, int id) {
		// Errors are only logged, so no flags are saved and no dialog is shown.
		LogUtil.d("UpGradeGame error" + e);
	}
}
