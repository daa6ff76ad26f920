/*
 * UserCenterDialog passes this to the phone dialog; notifyLoginDialogShow shows the user-center
 * dialog again, which was dismissed before the child opened.
 */
package com.zalbezo.gp.login;

import com.zalbezo.gp.listener.OnDialogShowListener;

class DialogShowAdapter implements OnDialogShowListener {

    @Override
    public void notifyLoginDialogShow() {
        owner.dialog.show();
    }


    final UserCenterDialog owner;

    DialogShowAdapter(UserCenterDialog usercenterdialog) {
        owner = usercenterdialog;
    }
}
