/*
 * Forwards the Facebook login outcome to OnFacebookLoginistener. Success passes no token or result
 * data; the token is available through FacebookManager.getCurrentAccessToken. An error logs the
 * user out before reporting the exception text.
 */
package com.zalbezo.facebook;

import com.zalbezo.gp.listener.OnFacebookLoginistener;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {
   final FacebookManager manager;
   final OnFacebookLoginistener listener;

   FacebookLoginCallback(FacebookManager manager, OnFacebookLoginistener listener) {
      this.manager = manager;
      this.listener = listener;
   }

   @Override
   public void onSuccess(LoginResult loginResult) {
      listener.onSuccess();
   }

   @Override
   public void onCancel() {
      listener.onCancel();
   }

   @Override
   public void onError(FacebookException e) {
      //出错时先登出
      LoginManager.getInstance().logOut();
      listener.onError(e.toString());
   }
}
