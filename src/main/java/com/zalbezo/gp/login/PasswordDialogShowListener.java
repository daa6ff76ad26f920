/*
 * UserCenterDialog hands this to ForgetPasswordDialog after dismissing its own dialog;
 * notifyLoginDialogShow shows that user-center dialog again.
 */
package com.zalbezo.gp.login;

import com.zalbezo.gp.login2.ForgetPasswordDialog;

class PasswordDialogShowListener implements ForgetPasswordDialog.PasswordDialogListener {
    /**
     * 接口主要是控制child和parent两个dialog的先后显示
     */
    @Override
    public void notifyLoginDialogShow() {
        owner.dialog.show();
    }


    final UserCenterDialog owner;

    PasswordDialogShowListener(UserCenterDialog usercenterdialog) {
        owner = usercenterdialog;
    }
}
