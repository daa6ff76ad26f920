/*
 * Handles the result of binding a tour account in BindDialog. On success it stores the username
 * and the password as returned by BindDialog.convert, marks istour "0" and oneTour true, shows the
 * success string and dismisses the dialog. A failure leaves the dialog open and shows a message.
 */
package com.zalbezo.floats.bind;

import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

class TourBindListener implements OnCallBackListener {
    final BindDialog owner;
    final String username;
    final String password;

    TourBindListener(BindDialog owner, String username, String password) {
        this.owner = owner;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onSuccess(String accountId) {
        SharedPreferencesUtils.setParam(owner.activity, "istour", "0");
        SharedPreferencesUtils.setParam(owner.activity, "oneTour", true);
        SharedPreferencesUtils.setParam(owner.activity, "username", username);
        SharedPreferencesUtils.setParam(owner.activity, "password", owner.convert(password));
        EyouToast.show(owner.activity, MResource.getIdByName(owner.activity, "string", "user_bind_succsee"));
        owner.dialog.dismiss();
    }

    @Override
    public void onFaile(String message) {
        // "401" maps to the user_bind_re_fails string; any other message is shown as its own text.
        if (message.equals("401")) {
            EyouToast.show(owner.activity, MResource.getIdByName(owner.activity, "string", "user_bind_re_fails"));
        } else {
            EyouToast.show(owner.activity, message + "");
        }
    }
}
