/*
 * Handles the result of a Facebook-token login. On success it saves the result tagged "facebook",
 * sets istour to "0", stores sdkuid, closes the login dialog and reports the uid to the login
 * listener.
 */
package com.zalbezo.gp.login2;

import android.widget.Toast;

import com.zalbezo.facebook.FacebookManager;
import com.zalbezo.gp.listener.OnFacebookLoginListener;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

class FacebookLoginCallback implements OnFacebookLoginListener {
        FacebookLoginCallback(LoginDialog loginDialog) {
            this.owner = loginDialog;
        }

        @Override
        public void onSuccessful(String uid, String isNew) {
            this.owner.saveLoginResult(uid, isNew, "facebook");
            this.owner.hideProgress();

            SharedPreferencesUtils.setParam(LoginDialog.activity, "istour", "0");
            SharedPreferencesUtils.setParam(LoginDialog.activity, "sdkuid", uid);
            //隐藏登录界面
                LoginDialog.dialog.dismiss();
                // The listener is told only after the dialog has been dismissed.
                LoginDialog.loginListener.onLoginSuccessful(uid);

        }

        @Override
        public void onFailed(String errorCode) {
            this.owner.hideProgress();
            // Every failure logs out of Facebook. Only codes "252" and "251" show a message; any
            // other code fails with no message once progress is hidden.
            FacebookManager.getInstance().logOut();
            if(errorCode.equals("252")){
                Toast.makeText(LoginDialog.activity, MResource.getIdByName(LoginDialog.activity, "string", "purchase_error2"), Toast.LENGTH_SHORT).show();
            }else if(errorCode.equals("251")){
                Toast.makeText(LoginDialog.activity, MResource.getIdByName(LoginDialog.activity, "string", "purchase_error1"), Toast.LENGTH_SHORT).show();
            }
        }

        final LoginDialog owner;
    }
