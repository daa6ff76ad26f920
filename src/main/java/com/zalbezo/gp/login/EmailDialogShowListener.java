/*
 * UserCenterDialog hands this to EmailBindDialog after dismissing its own dialog;
 * notifyLoginDialogShow brings the user-center dialog back.
 */
package com.zalbezo.gp.login;

class EmailDialogShowListener implements EmailBindDialog.EmailDialogListener {
    /**
     * 接口主要是控制child和parent两个dialog的先后显示
     */
    @Override
    public void notifyLoginDialogShow() {
        owner.dialog.show();
    }


    final UserCenterDialog owner;

    EmailDialogShowListener(UserCenterDialog usercenterdialog) {
        owner = usercenterdialog;
    }
}
