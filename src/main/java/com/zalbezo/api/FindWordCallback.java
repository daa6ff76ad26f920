/*
 * Handles the password-recovery reply by parsing the JSON body and reporting success or failure to
 * the caller's listener.
 */
package com.zalbezo.api;

import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class FindWordCallback implements EyouCallBack {
		final OnCallBackListener listener;
		final ApiClient api;

		FindWordCallback(ApiClient api, OnCallBackListener listener) {
			this.api = api;
			this.listener = listener;
		}

		@Override
		public void onResponse(String response, int id) {
			LogUtil.d("findMyWord onResponse :" + response);
			try {
				JSONObject json = new JSONObject(response);
				// Status, Code and info are all required; if any is missing, getString throws and
				// the listener gets the exception text even when status and code mean success.
				// Success is Status 1 with Code 100, and the listener then receives the status
				// string.
				String status = json.getString("Status");
				String code = json.getString("Code");
				String info = json.getString("info");
				if ("1".equals(status) && "100".equals(code)) {
					this.listener.onSuccess(status);
				} else {
					this.listener.onFaile(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				this.listener.onFaile(e.toString());
			}
		}

		@Override
		public void onError(Call call, Exception e, int id) {
			this.listener.onFaile(e.toString());
		}
	}
