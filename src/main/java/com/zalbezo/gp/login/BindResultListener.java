/*
 * Reports a request's outcome on an EmailBindDialog: both paths hide its loading indicator and
 * toast the server's string, and only success also dismisses the dialog.
 */
package com.zalbezo.gp.login;

import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.tool.EyouToast;

class BindResultListener implements OnCallBackListener {

    @Override
    public void onFaile(String s) {
        owner.hideLoading();
        EyouToast.show(owner.activity, s);
    }

    @Override
    public void onSuccess(String s) {
        owner.hideLoading();
        owner.dialog.dismiss();
        EyouToast.show(owner.activity, s);
    }


    final EmailBindDialog owner;

    BindResultListener(EmailBindDialog emailbinddialog) {
        owner = emailbinddialog;
    }
}
