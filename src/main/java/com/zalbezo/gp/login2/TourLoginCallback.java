/*
 * Handles the result of a tour (guest) login made with a username and password. On success it
 * writes the session to shared preferences, shows login_success and records a login event. It then
 * saves the credentials, with the password passed through the owner's encryptPassword, closes the
 * dialog and reports the uid. On failure it hides progress, maps the code to a message, and always
 * reports the failure with that code.
 */
package com.zalbezo.gp.login2;

import android.widget.Toast;

import com.zalbezo.af.LauncherMonitor;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

 class TourLoginCallback implements OnCallBackListener{
        /**
         * The username and password are kept so the success branch can save them; the failure
         * branch does not use them.
         */
        TourLoginCallback(LoginDialog loginDialog, String username, String password) {
            this.owner = loginDialog;
            this.username = username;
            this.password = password;
        }

        @Override
        public void onSuccess(String uid) {
            // istour is set to "1" here, while the Facebook and Google callbacks set it to "0".
            SharedPreferencesUtils.setParam(LoginDialog.activity, "eyou_is_bound", "1");
            SharedPreferencesUtils.setParam(LoginDialog.activity, "istour", "1");
            SharedPreferencesUtils.setParam(LoginDialog.activity, "sdkuid", uid);

            // 保存登录状态
            SharedPreferencesUtils.setParam(LoginDialog.activity,  "Tour_flag", true);
            Toast.makeText(LoginDialog.activity, MResource.getIdByName(LoginDialog.activity, "string", "login_success"),
                    Toast.LENGTH_SHORT).show();

            // The same fixed label is passed to the tracker and stored as loginType.
            LauncherMonitor.getInstance().loginTrack(LoginDialog.activity, uid,
                    "Zalbezo");
            SharedPreferencesUtils.setParam(LoginDialog.activity, "loginType", "Zalbezo");

            SharedPreferencesUtils.setParam(LoginDialog.activity, "username", username);
            // The value saved under "password" is the output of encryptPassword, not the plain
            // text passed in.
            SharedPreferencesUtils.setParam(LoginDialog.activity, "password",
                    owner.encryptPassword(password));
            // Progress is hidden and the dialog closed before the listener hears of the success.
            owner.hideProgress();
            LoginDialog.dialog.dismiss();
            LoginDialog.loginListener.onLoginSuccessful(uid);
        }

        @Override
        public void onFaile(String errCode) {

            owner.hideProgress();

            // Codes are compared as strings. For example, "202" shows password_is_error, while an
            // unlisted code such as "500" falls to the last branch and shows network_error, the
            // same text as "203".
            if (errCode.equals("101")) {

                Toast.makeText(LoginDialog.activity,
                        MResource.getIdByName(LoginDialog.activity, "string", "username_verification_failure"), Toast.LENGTH_SHORT)
                        .show();
            } else if (errCode.equals("103")) {

                Toast.makeText(LoginDialog.activity,
                        MResource.getIdByName(LoginDialog.activity, "string", "password_verification_failure"), Toast.LENGTH_SHORT)
                        .show();
            } else if (errCode.equals("201")) {

                Toast.makeText(LoginDialog.activity,
                        MResource.getIdByName(LoginDialog.activity, "string", "the_user_name_is_not_registered"), Toast.LENGTH_SHORT)
                        .show();
            } else if (errCode.equals("202")) {

                Toast.makeText(LoginDialog.activity,
                        MResource.getIdByName(LoginDialog.activity, "string", "password_is_error"), Toast.LENGTH_SHORT).show();
            } else if (errCode.equals("203")) {

                Toast.makeText(LoginDialog.activity,
                        MResource.getIdByName(LoginDialog.activity, "string", "network_error"), Toast.LENGTH_SHORT).show();
            } else if (errCode.equals("252")) {
                Toast.makeText(LoginDialog.activity, MResource.getIdByName(LoginDialog.activity, "string", "purchase_error2"), Toast.LENGTH_SHORT).show();
            } else if (errCode.equals("251")) {
                Toast.makeText(LoginDialog.activity, MResource.getIdByName(LoginDialog.activity, "string", "purchase_error1"), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(LoginDialog.activity,
                        MResource.getIdByName(LoginDialog.activity, "string", "network_error"), Toast.LENGTH_SHORT).show();
            }
            // This runs after every branch, so the caller hears of each failure, including
            // unlisted codes.
            LoginDialog.loginListener.onLoginFailed(errCode);
            LogUtil.d("login error======" + errCode.toString());
        }

        final LoginDialog owner;
        final String username;
        final String password;
    }
