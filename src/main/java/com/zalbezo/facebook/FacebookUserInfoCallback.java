/*
 * Hands the profile object from a Graph "me" request to OnFacebookUserInfoistener.
 */
package com.zalbezo.facebook;

import com.zalbezo.gp.listener.OnFacebookUserInfoistener;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

class FacebookUserInfoCallback implements GraphRequest.GraphJSONObjectCallback {
   final FacebookManager manager;
   final OnFacebookUserInfoistener listener;

   FacebookUserInfoCallback(FacebookManager manager, OnFacebookUserInfoistener listener) {
      this.manager = manager;
      this.listener = listener;
   }

   @Override
   public void onCompleted(JSONObject object, GraphResponse response) {
      // When the object is null the listener gets no call, and the response's error is not passed
      // on.
      if (object != null) {
         listener.onSuccess(object);
      }
   }
}
