/*
 * Adapts Facebook share outcomes to OnFacebookShareListener, so the listener sees success, cancel
 * or an error string.
 */
package com.zalbezo.facebook;

import com.zalbezo.gp.listener.OnFacebookShareListener;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

class FacebookShareCallback implements FacebookCallback<Sharer.Result> {
   final FacebookManager manager;
   final OnFacebookShareListener listener;

   FacebookShareCallback(FacebookManager manager, OnFacebookShareListener listener) {
      this.manager = manager;
      this.listener = listener;
   }

   @Override
   public void onSuccess(Sharer.Result result) {
      // A null result is reported as an error with the fixed message "error" rather than as
      // success.
      if (result != null) {
         listener.onSuccess();
      } else {
         listener.onError("error");
      }
   }

   @Override
   public void onCancel() {
      listener.onCancel();
   }

   @Override
   public void onError(FacebookException error) {
      listener.onError(error.toString());
   }
}
