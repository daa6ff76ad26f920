/*
 * Handles the result of creating a tour (guest) account. On success it closes the dialog and
 * writes the guest session to shared preferences, keeping the password both raw and passed through
 * encryptPassword. It then records a registration event and reports the uid. On failure it hides
 * progress and shows a message for each code. The exception is "401", which saves the guest state
 * and goes on to log in through the owner instead of reporting a failure.
 */
package com.zalbezo.gp.login2;

import android.widget.Toast;

import com.zalbezo.af.LauncherMonitor;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

class TourRegisterCallback implements OnCallBackListener {
        TourRegisterCallback(LoginDialog loginDialog, String username, String password) {
            this.owner = loginDialog;
            this.username = username;
            this.password = password;
        }

        @Override
        public void onSuccess(String uid) {

            LoginDialog.dialog.dismiss();

            SharedPreferencesUtils.setParam(LoginDialog.activity, "eyou_is_bound", "1");
            SharedPreferencesUtils.setParam(LoginDialog.activity, "istour", "1");
            SharedPreferencesUtils.setParam(LoginDialog.activity, "sdkuid", uid);

            Toast.makeText(
                    LoginDialog.activity,
                    MResource.getIdByName(LoginDialog.activity, "string",
                            "login_success"), Toast.LENGTH_SHORT).show();

            // 保存游客登录状态
            SharedPreferencesUtils.setParam(LoginDialog.activity, "flag1", true);
            // flag1 true and flag2 false are the same pair written in the 401 branch below, so
            // both paths leave the same guest state.
            SharedPreferencesUtils.setParam(LoginDialog.activity, "flag2", false);
            SharedPreferencesUtils.setParam(LoginDialog.activity, "tourname", username);
            // tourname and tourpassword keep the values exactly as passed in; the password is not
            // run through encryptPassword for these keys.
            SharedPreferencesUtils.setParam(LoginDialog.activity, "tourpassword",
                    password);

            SharedPreferencesUtils.setParam(LoginDialog.activity, "username", username);
            // The "password" key, by contrast, gets the encrypted form, just as in
            // TourLoginCallback.
            SharedPreferencesUtils.setParam(LoginDialog.activity, "password",
                    owner.encryptPassword(password));

            // A registration event is recorded here, where the login callback records a login
            // event.
            LauncherMonitor.getInstance().registrationTrack(LoginDialog.activity,
                    uid, "Zalbezo");
            // oneTour is cleared on success and also in the 401 branch.
            SharedPreferencesUtils.setParam(LoginDialog.activity, "oneTour", false);

            owner.hideProgress();
            LoginDialog.dialog.dismiss();
            LoginDialog.loginListener.onLoginSuccessful(uid);
        }

        @Override
        public void onFaile(String errCode) {
            this.owner.hideProgress();
            switch (errCode) {
                case "101":
                    Toast.makeText(LoginDialog.activity, MResource.getIdByName(LoginDialog.activity, "string", "username_verification_failure"), Toast.LENGTH_SHORT).show();
                    break;
                case "103":
                    Toast.makeText(LoginDialog.activity, MResource.getIdByName(LoginDialog.activity, "string", "password_verification_failure"), Toast.LENGTH_SHORT).show();
                    break;
                case "102":
                    Toast.makeText(LoginDialog.activity, MResource.getIdByName(LoginDialog.activity, "string", "program_error"), Toast.LENGTH_SHORT).show();
                    break;
                case "401":
                    // 保存游客登录状态
                    SharedPreferencesUtils.setParam(LoginDialog.activity, "flag1", true);
                    SharedPreferencesUtils.setParam(LoginDialog.activity, "flag2", false);
                    SharedPreferencesUtils.setParam(LoginDialog.activity, "oneTour", false);
                    SharedPreferencesUtils.setParam(LoginDialog.activity, "tourname", username);
                    SharedPreferencesUtils.setParam(LoginDialog.activity, "tourpassword", password);
                    // Logs in with the value of owner.getAdvertId() as the username and the
                    // password from this attempt; no toast is shown for this code.
                    owner.loginWithCredentials(owner.getAdvertId(), password);
                    break;
                case "252":
                    Toast.makeText(LoginDialog.activity, MResource.getIdByName(LoginDialog.activity, "string", "purchase_error2"), Toast.LENGTH_SHORT).show();
                    break;
                case "251":
                    Toast.makeText(LoginDialog.activity, MResource.getIdByName(LoginDialog.activity, "string", "purchase_error1"), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(LoginDialog.activity, MResource.getIdByName(LoginDialog.activity, "string", "network_error"), Toast.LENGTH_SHORT).show();
                    break;
            }
            // onLoginFailed is skipped for "401" because that case carries on into a login instead
            // of ending the attempt.
            if (!"401".equals(errCode)) {
                LoginDialog.loginListener.onLoginFailed(errCode);
            }
        }

        final String username;
        final String password;
        final LoginDialog owner;
    }
