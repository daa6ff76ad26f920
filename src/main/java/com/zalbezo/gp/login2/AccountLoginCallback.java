/*
 * Handles the result of an account login started from LoginDialog. activity, dialog and
 * loginListener are read as static members of LoginDialog, while the typed username, the password
 * field and the checkbox states come from the owner instance. On success it saves the uid and
 * several preference flags, tracks the login and calls owner.reportAdvertisingId, then closes the
 * dialog and tells loginListener. On failure it shows a toast chosen by error code and tells
 * loginListener, while the dialog stays open.
 */
package com.zalbezo.gp.login2;

import android.widget.Toast;

import com.zalbezo.af.LauncherMonitor;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

class AccountLoginCallback implements OnCallBackListener {

    AccountLoginCallback(LoginDialog loginDialog) {
        owner = loginDialog;
    }

    @Override
    public void onSuccess(String uid) {

        SharedPreferencesUtils.setParam(LoginDialog.activity, "sdkuid", uid);

        //登录帐号与保存的游客帐号相同时标记为游客，否则标记为普通帐号
        SharedPreferencesUtils.setParam(LoginDialog.activity, "eyou_is_bound", "1");
        // The stored tourname is compared with the owner's username. A match sets istour to "1"
        // and ischangemima to "0"; any other name sets the reverse.
        Object tourUid = SharedPreferencesUtils.getParam(LoginDialog.activity, "tourname", "");
        if(tourUid.equals(this.owner.username)) {

            SharedPreferencesUtils.setParam(LoginDialog.activity, "istour", "1");
            SharedPreferencesUtils.setParam(LoginDialog.activity, "ischangemima", "0");
        } else {

            SharedPreferencesUtils.setParam(LoginDialog.activity, "istour", "0");
            SharedPreferencesUtils.setParam(LoginDialog.activity, "ischangemima", "1");
        }

        // flag1 follows the remember-account checkbox. Any flag2 value written in this block is
        // overwritten by the next one.
        if (this.owner.rememberAccountChecked) {

            SharedPreferencesUtils.setParam(LoginDialog.activity, "flag1", true);

            if(this.owner.autoLoginStarted) {

                SharedPreferencesUtils.setParam(LoginDialog.activity, "flag2", true);
            } else {

                SharedPreferencesUtils.setParam(LoginDialog.activity, "flag2", false);
            }
        } else {

            SharedPreferencesUtils.setParam(LoginDialog.activity, "flag1", false);
            SharedPreferencesUtils.setParam(LoginDialog.activity, "flag2", false);
        }

        // This block runs last, so the saved flag2 always equals autoLoginChecked, whatever the
        // remember-account branch wrote.
        if (this.owner.autoLoginChecked) {

            SharedPreferencesUtils.setParam(LoginDialog.activity, "flag2", true);
        } else {

            SharedPreferencesUtils.setParam(LoginDialog.activity, "flag2", false);
        }

        Toast.makeText(LoginDialog.activity, MResource.getIdByName(LoginDialog.activity, "string", "login_success"),
                Toast.LENGTH_SHORT).show();

        LauncherMonitor.getInstance().loginTrack(LoginDialog.activity, uid,
                "Zalbezo");
        SharedPreferencesUtils.setParam(LoginDialog.activity, "loginType", "Zalbezo");
        // The password is taken straight from the owner's password field as it is now, without
        // trimming.
        this.owner.reportAdvertisingId(this.owner.username, this.owner.passwordField.getText()
                .toString(), uid);

        // The progress is hidden and the dialog dismissed before the listener runs, so the
        // listener sees the login dialog already closed.
        this.owner.hideProgress();
        LoginDialog.dialog.dismiss();
        LoginDialog.loginListener.onLoginSuccessful(uid);
    }

    @Override
    public void onFaile(String errCode) {

        // errCode must not be null. Codes 101, 103, 201, 202, 251 and 252 each pick their own
        // string resource; any other code shows network_error.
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
        } else if (errCode.equals("252")) {
            Toast.makeText(LoginDialog.activity, MResource.getIdByName(LoginDialog.activity, "string", "purchase_error2"), Toast.LENGTH_SHORT).show();
        } else if (errCode.equals("251")) {
            Toast.makeText(LoginDialog.activity, MResource.getIdByName(LoginDialog.activity, "string", "purchase_error1"), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(LoginDialog.activity,
                    MResource.getIdByName(LoginDialog.activity, "string", "network_error"), Toast.LENGTH_SHORT).show();
        }
        this.owner.hideProgress();
        // Failure does not dismiss LoginDialog.dialog, which stays open after the toast.
        LoginDialog.loginListener.onLoginFailed(errCode);
        LogUtil.d("login error======" + errCode.toString());
    }

    final LoginDialog owner;
}
