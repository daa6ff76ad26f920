/*
 * Handles the reply to the Facebook bind request that FacebookBusinessIdsCallback posts. It reuses
 * that parent's context and login listener. On success it saves the bound flag, hands the posted
 * params to FacebookUserInfoUploader, and then reports uid and new-user flag; every failure goes
 * to onFailed with a reason string.
 */
package com.zalbezo.api;

import com.zalbezo.facebook.FacebookUserInfoUploader;
import com.zalbezo.tool.EyouCallBack;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class FacebookBindCallback implements EyouCallBack {
   final FacebookBusinessIdsCallback parent;
   /**
    * The same map that was posted as the bind request, so the uploader receives the bind request's
    * fields.
    */
   final HashMap params;

   FacebookBindCallback(FacebookBusinessIdsCallback parent, HashMap params) {
      this.parent = parent;
      this.params = params;
   }

   @Override
   public void onResponse(String resp, int statusCode) {
      LogUtil.i("关联Facebook接口： " + resp);
      // A null reply ends here without any listener call.
      if(resp == null) {
         return;
      }
      try {
         JSONObject jsonObject = new JSONObject(resp);
         String status = jsonObject.optString("Status");
         String code = jsonObject.optString("Code");
         // Only status "2" counts as success. On failure the reply's Code is passed on, which is
         // "" when the field is absent.
         if ("2".equals(status)) {
            //status = 2 成功
            String uid = jsonObject.optString("Uid");
            String isNew = jsonObject.optString("Is_new");
            final String eyouIsBound = jsonObject.optString("eyou_is_bound");
            SharedPreferencesUtils.setParam(parent.context, "eyou_is_bound", eyouIsBound);
            // Runs before onSuccessful, so the flag is saved and the upload started before the
            // caller hears of success.
            new FacebookUserInfoUploader(parent.context.getApplicationContext(), params).upload();

            parent.loginListener.onSuccessful(uid, isNew);
         } else {
            //其他状态失败
            parent.loginListener.onFailed(code);
         }
      } catch (JSONException e) {
         // The listener gets the exception text as the failure code.
         e.printStackTrace();
         parent.loginListener.onFailed(e.toString());
      }
   }

   @Override
   public void onError(Call call, Exception error, int statusCode) {
      parent.loginListener.onFailed(error.toString());
   }
}
