/*
 * Handles the result of a Google login and reaches the dialog through the GoogleLoginListener that
 * created it. On success it stores istour as "0" and sdkuid, saves the result tagged "google",
 * closes the login dialog and reports the uid. On failure it shows a message only for codes "252"
 * and "251".
 */
package com.zalbezo.gp.login2;

import android.widget.Toast;

import com.zalbezo.gp.listener.OnGoogleLoginListener;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

class GoogleLoginCallback implements OnGoogleLoginListener {
    GoogleLoginCallback(GoogleLoginListener googleLoginListener) {
        this.parentListener = googleLoginListener;
    }

    @Override
    public void onSuccessful(String uid, String isNew) {
        SharedPreferencesUtils.setParam(LoginDialog.activity, "istour", "0");
        SharedPreferencesUtils.setParam(LoginDialog.activity, "sdkuid", uid);

        // The owner is read through parentListener because this callback holds no dialog reference
        // of its own.
        this.parentListener.owner.saveLoginResult(uid, isNew, "google");

        //隐藏登录界面
        LoginDialog.dialog.dismiss();
        LoginDialog.loginListener.onLoginSuccessful(uid);
    }

    @Override
    public void onFailed(String errCode) {
        if(errCode.equals("252")){
            Toast.makeText(LoginDialog.activity, MResource.getIdByName(LoginDialog.activity, "string", "purchase_error2"), Toast.LENGTH_SHORT).show();
        }else if(errCode.equals("251")){
            Toast.makeText(LoginDialog.activity, MResource.getIdByName(LoginDialog.activity, "string", "purchase_error1"), Toast.LENGTH_SHORT).show();
        }
    }

    final GoogleLoginListener parentListener;
}
