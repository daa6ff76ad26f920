/*
 * Receives the result of BindDialog's bind request. On success it records eyou_is_bound as "1",
 * shows the bind-success string and dismisses the dialog. A failure is ignored and leaves the
 * dialog open.
 */
package com.zalbezo.floats.bind;

import com.zalbezo.gp.listener.OnBindListener;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

class BindListener implements OnBindListener {
    final BindDialog owner;

    BindListener(BindDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String accountId) {
        SharedPreferencesUtils.setParam(owner.activity, "eyou_is_bound", "1");
        EyouToast.show(owner.activity, MResource.getIdByName(owner.activity, "string", "user_bind_succsee"));
        owner.dialog.dismiss();
    }

    @Override
    public void onFaile(String message) {
    }
}
